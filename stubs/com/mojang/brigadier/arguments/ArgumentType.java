// Replacement for Brigadier's ArgumentType, written for running NorreRio here.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
	/**
	 * Takes one whole word here; Brigadier parses from a StringReader.
	 */
	T parse(String word) throws CommandSyntaxException;
}
