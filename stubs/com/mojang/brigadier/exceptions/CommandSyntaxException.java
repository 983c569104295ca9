// Replacement for Brigadier's CommandSyntaxException, written for running NorreRio here.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
