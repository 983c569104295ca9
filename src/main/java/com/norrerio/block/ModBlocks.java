/*
 * Builds the revival shrine block when the class loads and adds it, with a matching block item, to
 * the game registries. One identifier gives the block and item keys the same path, so both share
 * one name. NorreRio calls register() once during setup.
 */
package com.norrerio.block;

import com.norrerio.NorreRio;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class ModBlocks {
    /**
     * The block key and the item key both use this one id, which pairs the item with its block.
     */
    public static final Identifier REVIVAL_SHRINE_ID = Identifier.fromNamespaceAndPath(NorreRio.MOD_ID, "revival_shrine");

    private static final ResourceKey<Block> REVIVAL_SHRINE_BLOCK_KEY =
            ResourceKey.create(Registries.BLOCK, REVIVAL_SHRINE_ID);
    private static final ResourceKey<Item> REVIVAL_SHRINE_ITEM_KEY =
            ResourceKey.create(Registries.ITEM, REVIVAL_SHRINE_ID);

    /**
     * setId must get the key before the Block is built, which is why the keys are declared above
     * this field.
     */
    public static final Block REVIVAL_SHRINE = new Block(
            BlockBehaviour.Properties.of()
                    .setId(REVIVAL_SHRINE_BLOCK_KEY)
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.AMETHYST)
                    .strength(50.0F, 1200.0F)
                    .noOcclusion()
    );

    private ModBlocks() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.BLOCK, REVIVAL_SHRINE_BLOCK_KEY, REVIVAL_SHRINE);
        Registry.register(
                BuiltInRegistries.ITEM,
                REVIVAL_SHRINE_ITEM_KEY,
                new BlockItem(REVIVAL_SHRINE, new Item.Properties().setId(REVIVAL_SHRINE_ITEM_KEY).useBlockDescriptionPrefix())
        );
    }
}
