/*
 * Shows the revival shrine to the client, built from one OpenShrineScreen payload. The ghost list
 * is parsed once in the constructor and never refreshed while the screen is open. The arrow
 * buttons move selectedIndex through that list, and Revive sends RequestShrineRevive with the
 * payload's shrine position and the selected UUID. The lives count, status text and canRevive flag
 * come straight from the server and are only shown here, never worked out again.
 */
package com.norrerio.client;

import com.norrerio.network.ShrinePackets;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RevivalShrineScreen extends Screen {
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 188;

    /**
     * The payload is kept so shrinePos can be sent back and status, reviverLives and canRevive can
     * be shown.
     */
    private final ShrinePackets.OpenShrineScreen payload;
    private final List<GhostChoice> ghosts;

    /**
     * selectedIndex starts at 0 and only changes through floorMod, so it stays in [0, size). When
     * the list is empty the arrows are disabled, because floorMod by 0 would throw.
     */
    private int selectedIndex;
    private Button reviveButton;
    private Button previousButton;
    private Button nextButton;

    public RevivalShrineScreen(ShrinePackets.OpenShrineScreen payload) {
        super(Component.literal("Revival Shrine"));
        this.payload = payload;
        this.ghosts = parseGhosts(payload.ghosts());
    }

    @Override
    protected void init() {
        // init runs again when the window resizes, so the layout is worked out again from the
        // centre while selectedIndex keeps its value.
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;
        this.previousButton = Button.builder(Component.literal("<"), button -> {
            // floorMod wraps around. With 3 ghosts, index 0 − 1 becomes 2, and index 2 + 1 (below)
            // becomes 0.
            this.selectedIndex = Math.floorMod(this.selectedIndex - 1, this.ghosts.size());
            this.updateButtons();
        }).bounds(left + 24, top + 108, 36, 20).build();
        this.nextButton = Button.builder(Component.literal(">"), button -> {
            this.selectedIndex = Math.floorMod(this.selectedIndex + 1, this.ghosts.size());
            this.updateButtons();
        }).bounds(left + PANEL_WIDTH - 60, top + 108, 36, 20).build();
        this.reviveButton = Button.builder(Component.literal("Revive Ghost"), button -> {
            // The button turns off at once so repeat clicks send no extra requests. It only turns
            // back on when updateButtons runs again, after an arrow press or a re-init.
            button.active = false;
            ClientPlayNetworking.send(new ShrinePackets.RequestShrineRevive(this.payload.shrinePos(), this.selectedGhostUuid()));
        }).bounds(left + 24, top + 145, 212, 20).build();
        this.addRenderableWidget(this.previousButton);
        this.addRenderableWidget(this.nextButton);
        this.addRenderableWidget(this.reviveButton);
        this.updateButtons();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);

        // This must match the centring in init, or the panel would not line up with the buttons.
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;

        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xE0130F18);
        graphics.fill(left + 1, top + 1, left + PANEL_WIDTH - 1, top + 27, 0x8033254A);
        // The selection box spans top+82 to top+131, which encloses the arrows at 108 and the
        // count line at 124.
        graphics.fill(left + 16, top + 82, left + PANEL_WIDTH - 16, top + 131, 0x50221930);
        graphics.outline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF8E5BFF);
        graphics.outline(left + 16, top + 82, PANEL_WIDTH - 32, 49, 0x805A466E);

        graphics.centeredText(this.font, this.title, this.width / 2, top + 10, 0xFFF4EEFF);

        graphics.textWithWordWrap(
                this.font,
                Component.literal("Restore a fallen player at the cost of one life"),
                left + 20,
                top + 24,
                PANEL_WIDTH - 40,
                0xFFBFAFD9
        );


        graphics.text(this.font, Component.literal("Your lives"), left + 20, top + 43, 0xFFBFAFD9);
        graphics.text(this.font, Component.literal(String.valueOf(this.payload.reviverLives())), left + 20, top + 56, 0xFFF7D77E);
        graphics.text(this.font, Component.literal("Revive cost"), left + 92, top + 43, 0xFFBFAFD9);
        graphics.text(this.font, Component.literal("1 life"), left + 92, top + 56, 0xFFF7D77E);


        graphics.text(this.font, Component.literal("Available ghosts"), left + 20, top + 91, 0xFFEDE8FF);
        graphics.textWithWordWrap(this.font, Component.literal(this.selectedGhostName()), left + 28, top + 104, PANEL_WIDTH - 56, 0xFFF4EEFF);
        graphics.centeredText(this.font, this.ghostCountText(), this.width / 2, top + 124, 0xFFBFAFD9);

        // The status text is green when the server allows a revive and red when it does not.
        graphics.textWithWordWrap(this.font, Component.literal(this.payload.status()), left + 24, top + 171, PANEL_WIDTH - 48, this.payload.canRevive() ? 0xFF9CFFB0 : 0xFFFF8F8F);
        // The parent call comes last, so the widgets are drawn over the panel.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void updateButtons() {
        boolean hasGhosts = !this.ghosts.isEmpty();
        this.previousButton.active = hasGhosts && this.ghosts.size() > 1;
        this.nextButton.active = hasGhosts && this.ghosts.size() > 1;
        // Revive needs both the server's canRevive and at least one ghost, while the arrows need
        // two or more.
        this.reviveButton.active = this.payload.canRevive() && hasGhosts;
    }

    private String selectedGhostName() {
        return this.ghosts.isEmpty() ? "No ghosts available" : this.ghosts.get(this.selectedIndex).name();
    }

    private String selectedGhostUuid() {
        // An empty string is only returned when the list is empty, and then updateButtons has
        // disabled Revive.
        return this.ghosts.isEmpty() ? "" : this.ghosts.get(this.selectedIndex).uuid().toString();
    }

    private Component ghostCountText() {
        if (this.ghosts.isEmpty()) {
            return Component.literal("No players currently need shrine revival");
        }

        return Component.literal((this.selectedIndex + 1) + " of " + this.ghosts.size());
    }

    // Entries are newline-separated "uuid|name" pairs; malformed entries are skipped
    private static List<GhostChoice> parseGhosts(String payload) {
        List<GhostChoice> choices = new ArrayList<>();

        // A blank payload returns an empty list before any splitting is done.
        if (payload.isBlank()) {
            return choices;
        }

        for (String entry : payload.split("\\n")) {
            // The limit of 2 splits only at the first "|", so a name that contains "|" stays
            // whole. For example, "uuid|a|b" gives the name "a|b".
            String[] parts = entry.split("\\|", 2);
            if (parts.length != 2) {
                continue;
            }

            try {
                // UUID.fromString throws IllegalArgumentException on bad text, and the catch below
                // skips that entry.
                choices.add(new GhostChoice(UUID.fromString(parts[0]), parts[1]));
            } catch (IllegalArgumentException ignored) {
            }
        }

        return choices;
    }

    /**
     * Each entry pairs the UUID sent back in the revive request with the name shown on screen.
     */
    private record GhostChoice(UUID uuid, String name) {
    }
}
