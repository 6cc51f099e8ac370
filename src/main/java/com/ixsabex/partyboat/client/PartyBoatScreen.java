/*
 * Draws a party boat management panel from the snapshot held by PartyBoatClientState and turns
 * clicks, drags and wheel moves into PartyBoatClientNetworking calls, each followed by a fresh
 * state request. Drawing and input share geometry through the hit-rectangle lists: every
 * method_25394 call clears and refills them, and the mouse handlers test what the last call
 * recorded. Widget buttons are built apart from drawing by rebuildButtons, which runs when the
 * state version changes or the view toggles, and it repeats the same panel arithmetic so each
 * button sits over the part drawn for it. Scroll offsets and list bounds are fields that drawing
 * writes and the wheel and drag handlers read.
 */
package com.ixsabex.partyboat.client;

import com.ixsabex.partyboat.PartyBoatControl;
import com.ixsabex.partyboat.PartyBoatStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_640;

/**
 * Three views share the panel: help, no session, and session. showingHelp and state.inSession()
 * pick between them in both rebuildButtons and method_25394.
 */
public class PartyBoatScreen extends class_437 {
    private static final int PANEL_COLOR = 0xE61B2430;
    private static final int PANEL_DARK = 0xEA101821;
    private static final int PANEL_LINE = 0xFF3B4B5A;
    private static final int ACCENT = 0xFF4FB3D8;
    private static final int WARNING = 0xFFE06C75;
    private static final int TEXT = 0xFFE7EEF5;
    private static final int MUTED = 0xFF9BA9B4;
    /**
     * Lane order for the board: rebuildButtons and renderControlBoard both place lane i at i * 58,
     * so the two loops must walk this same array.
     */
    private static final PartyBoatControl[] CONTROLS = {
            PartyBoatControl.FORWARD,
            PartyBoatControl.BACK,
            PartyBoatControl.LEFT,
            PartyBoatControl.RIGHT
    };

    /**
     * Hit areas from the most recent draw call; the click, release and drag handlers only see what
     * was recorded there.
     */
    private final List<MemberRect> memberRects = new ArrayList<>();
    private final List<AssignedRect> assignedRects = new ArrayList<>();
    /**
     * Holds the small X boxes on assigned heads and reuses AssignedRect, so removal sends the same
     * uuid and control as a right click on the head.
     */
    private final List<AssignedRect> removeRects = new ArrayList<>();
    private final List<BoatRect> memberBoatRects = new ArrayList<>();
    private final List<InviteRect> inviteRects = new ArrayList<>();
    /**
     * Drop lanes are recorded only for the host, so a drag released by a non-host finds no target.
     */
    private final List<DropRect> dropRects = new ArrayList<>();
    private final List<ScrollbarRect> scrollbarRects = new ArrayList<>();

    /**
     * Non-null only between a left press on a member tile and the next left release, which clears
     * it whether or not a lane was hit.
     */
    private UUID draggedMember;
    private String draggedName = "";
    private boolean showingHelp;
    /**
     * Which scrollbar is held, so drags keep moving it after the cursor leaves the track; cleared
     * on left release.
     */
    private ScrollTarget draggedScrollbar;
    /**
     * State version the current buttons were built from; a mismatch with
     * PartyBoatClientState.version() triggers a rebuild.
     */
    private int knownVersion = -1;
    private int refreshTicks;
    /**
     * Index of the first visible item in each list. Values are only bounded below when changed,
     * and the upper bound is applied where the list is laid out.
     */
    private int memberScroll;
    private int boatScroll;
    private int pendingInviteScroll;
    /**
     * Screen bounds of each scrollable list, written while drawing and read by the wheel handler.
     * The pending invite bounds are set only when the no-session view has invites and keep their
     * last values otherwise.
     */
    private int memberListX;
    private int memberListY;
    private int memberListW;
    private int memberListH;
    private int boatListX;
    private int boatListY;
    private int boatListW;
    private int boatListH;
    private int pendingInviteListX;
    private int pendingInviteListY;
    private int pendingInviteListW;
    private int pendingInviteListH;

    public PartyBoatScreen() {
        super(class_2561.method_43470("Party Boat"));
    }

    @Override
    protected void method_25426() {
        // Buttons are built from whatever snapshot is held now; when the reply changes the
        // version, method_25393 rebuilds them.
        PartyBoatClientNetworking.requestState();
        rebuildButtons();
    }

    @Override
    public void method_25393() {
        // Counts calls and asks for a fresh state on every 20th, resetting the counter so requests
        // repeat at that interval.
        refreshTicks++;
        if (refreshTicks >= 20) {
            refreshTicks = 0;
            PartyBoatClientNetworking.requestState();
        }
        // Rebuilding only on a version change keeps button labels and enabled flags matching the
        // snapshot without rebuilding on every call.
        if (knownVersion != PartyBoatClientState.version()) {
            rebuildButtons();
        }
    }

    /**
     * Replaces every button after calling method_37067, so it can run any number of times. The
     * version is recorded first, and layout uses the same panelX/panelY/panelW/panelH as drawing,
     * so buttons line up with the drawn lanes and rows.
     */
    private void rebuildButtons() {
        method_37067();
        knownVersion = PartyBoatClientState.version();
        PartyBoatStatePayload state = PartyBoatClientState.state();
        int panelX = panelX();
        int panelY = panelY();
        int panelW = panelW();
        int panelH = panelH();
        // The help view has a single X in the top-left corner, and it returns to the main view
        // instead of closing the screen.
        if (showingHelp) {
            this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> {
                        showingHelp = false;
                        rebuildButtons();
                    })
                    .method_46434(panelX - 10, panelY - 10, 20, 20)
                    .method_46431());
            return;
        }
        // Placed at panelX - 10, panelY - 10 so the 20-pixel button straddles the panel corner.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> this.method_25419())
                .method_46434(panelX - 10, panelY - 10, 20, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("?"), button -> {
                    showingHelp = true;
                    rebuildButtons();
                })
                .method_46434(panelX - 10, panelY + panelH - 10, 20, 20)
                .method_46431());
        // The no-session branch adds Create Session and one Accept per visible invite, then
        // returns before any session buttons.
        if (!state.inSession()) {
            class_4185 create = class_4185.method_46430(class_2561.method_43470("Create Session"), button -> {
                        PartyBoatClientNetworking.create();
                        PartyBoatClientNetworking.requestState();
                    })
                    .method_46434(panelX + 24, panelY + 72, 138, 20)
                    .method_46431();
            this.method_37063(create);
            int visibleInvites = 4;
            // Clamps the invite offset to 0 through size - 4; with 6 invites the largest offset is
            // 2. Running it here bounds offsets set by the wheel before they are drawn.
            pendingInviteScroll = Math.max(0, Math.min(pendingInviteScroll, Math.max(0, state.pendingInvites().size() - visibleInvites)));
            // Buttons run from panelX + 50 for 112 pixels, ending at panelX + 162 like the
            // 138-wide invite rows drawn from panelX + 24, and start one pixel above each head
            // drawn at panelY + 99.
            int inviteY = panelY + 98;
            for (int i = pendingInviteScroll; i < Math.min(state.pendingInvites().size(), pendingInviteScroll + visibleInvites); i++) {
                PartyBoatStatePayload.PendingInviteInfo invite = state.pendingInvites().get(i);
                // Each lambda keeps its own invite, so the button accepts that host even after
                // later rebuilds shift the rows.
                class_4185 accept = class_4185.method_46430(class_2561.method_43470("Accept"), button -> {
                            PartyBoatClientNetworking.accept(invite.hostUuid());
                            PartyBoatClientNetworking.requestState();
                        })
                        .method_46434(panelX + 50, inviteY, 112, 20)
                        .method_46431();
                this.method_37063(accept);
                inviteY += 24;
                // Rows step 24 pixels from panelY + 98, so this first trips after the fourth
                // button (194 > 170), the same point where the loop stops anyway.
                if (inviteY > panelY + 170) break;
            }
            return;
        }
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Leave"), button -> {
                    PartyBoatClientNetworking.leave();
                    PartyBoatClientNetworking.requestState();
                })
                .method_46434(panelX + panelW - 92, panelY + 18, 68, 20)
                .method_46431());
        // Label text is fixed when the button is built, so local toggles rebuild at once; no
        // network call is made.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(PartyBoatClientState.localBoatHighlight() ? "Boat Markers: On" : "Boat Markers: Off"), button -> {
                    PartyBoatClientState.toggleLocalBoatHighlight();
                    rebuildButtons();
                })
                .method_46434(panelX + panelW - 220, panelY + 18, 120, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470(PartyBoatClientState.localMovementLocked() ? "Anchor: On" : "Anchor: Off"), button -> {
                    PartyBoatClientState.toggleLocalMovementLock();
                    rebuildButtons();
                })
                .method_46434(panelX + panelW - 324, panelY + 18, 96, 20)
                .method_46431());
        if (state.host()) {
            // Drawing is not available here, so inviteListStartY recomputes the y where
            // renderSession starts the first invite row.
            int inviteY = inviteListStartY(state, panelY);
            // Label and action use state.active() captured at build time; the version-driven
            // rebuild refreshes both after the server answers.
            class_4185 active = class_4185.method_46430(class_2561.method_43470(state.active() ? "Set Inactive" : "Set Active"), button -> {
                        PartyBoatClientNetworking.setActive(!state.active());
                        PartyBoatClientNetworking.requestState();
                    })
                    .method_46434(panelX + panelW - 420, panelY + 18, 88, 20)
                    .method_46431();
            // Left enabled unless the session is inactive and canActivate() is false, the same
            // case in which renderSession shows the select-a-boat warning.
            active.field_22763 = state.active() || state.canActivate();
            this.method_37063(active);
            // Must equal the renderControlBoard arguments (panelX + 190, panelY + 76, panelW -
            // 236), otherwise the Disable/Enable buttons drift off their lanes.
            int laneX = panelX + 190;
            int laneY = panelY + 76;
            int laneW = panelW - 236;
            for (int i = 0; i < CONTROLS.length; i++) {
                PartyBoatControl control = CONTROLS[i];
                boolean enabled = !state.isDisabled(control);
                this.method_37063(class_4185.method_46430(class_2561.method_43470(enabled ? "Disable" : "Enable"), button -> {
                            // Sends the inverse of the captured flag: an enabled lane sends true,
                            // which the button labels Disable.
                            PartyBoatClientNetworking.setSessionControl(control, !enabled);
                            PartyBoatClientNetworking.requestState();
                        })
                        .method_46434(laneX + laneW - 72, laneY + i * 58 + 17, 62, 18)
                        .method_46431());
            }
            // Repeats the renderSession invite list: same start, 23-pixel step and panelY + 268
            // cutoff tested before each row. Each button sits 3 pixels above its 18-pixel head.
            for (PartyBoatStatePayload.OnlinePlayer player : state.onlinePlayers()) {
                if (inviteY > panelY + 268) break;
                class_4185 invite = class_4185.method_46430(class_2561.method_43470("Invite"), button -> {
                            PartyBoatClientNetworking.invite(player.uuid());
                            PartyBoatClientNetworking.requestState();
                        })
                        .method_46434(panelX + 107, inviteY - 3, 55, 18)
                        .method_46431();
                // Players already in a party boat get a drawn row whose Invite button is disabled.
                invite.field_22763 = !player.inPartyBoat();
                this.method_37063(invite);
                inviteY += 23;
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen behind the panel.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0101821);
        // Emptying every hit list first means handlers never match a rectangle left from an
        // earlier layout or view.
        memberRects.clear();
        assignedRects.clear();
        removeRects.clear();
        memberBoatRects.clear();
        inviteRects.clear();
        dropRects.clear();
        scrollbarRects.clear();
        PartyBoatStatePayload state = PartyBoatClientState.state();
        int panelX = panelX();
        int panelY = panelY();
        int panelW = panelW();
        int panelH = panelH();
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, PANEL_COLOR);
        context.method_49601(panelX, panelY, panelW, panelH, PANEL_LINE);
        // Darker 48-pixel header band drawn over the top of the panel, behind the title.
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 48, PANEL_DARK);
        context.method_25303(this.field_22793, showingHelp ? "Party Boat Help" : "Party Boat", panelX + 22, panelY + 18, TEXT);
        if (showingHelp) {
            renderHelp(context, panelX, panelY, panelW);
        } else if (!state.inSession()) {
            renderNoSession(context, state, panelX, panelY);
        } else {
            renderSession(context, state, panelX, panelY, panelW);
        }
        // Buttons are drawn by the superclass after the panel so they sit on top, then the dragged
        // head and tooltip go over everything.
        super.method_25394(context, mouseX, mouseY, delta);
        renderDraggedMember(context, mouseX, mouseY);
        renderHoverTooltip(context, mouseX, mouseY);
    }

    /**
     * Empty body: the backdrop already comes from the full-screen fill at the start of
     * method_25394.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    private void renderNoSession(class_332 context, PartyBoatStatePayload state, int panelX, int panelY) {
        context.method_25303(this.field_22793, "Status: not in a Party Boat", panelX + 24, panelY + 52, MUTED);
        int infoY = panelY + 150;
        // drawWrappedText returns the y below its last line, so the notice and invite header flow
        // under this text with an 8-pixel gap.
        int noticeY = drawWrappedText(context, "Create a Party Boat session.", panelX + 24, infoY, 150, TEXT) + 8;
        if (!state.notice().isEmpty()) {
            noticeY = drawWrappedText(context, state.notice(), panelX + 24, noticeY, 150, ACCENT) + 6;
        }
        if (!state.pendingInvites().isEmpty()) {
            // 138 by 96 pixels from panelY + 98 covers four 24-pixel rows, which is the area the
            // wheel handler scrolls.
            pendingInviteListX = panelX + 24;
            pendingInviteListY = panelY + 98;
            pendingInviteListW = 138;
            pendingInviteListH = 96;
            context.method_25303(this.field_22793, "Pending invites", panelX + 24, noticeY, TEXT);
            int inviteY = panelY + 99;
            // Reads pendingInviteScroll as rebuildButtons left it; no clamp is applied here.
            for (int i = pendingInviteScroll; i < Math.min(state.pendingInvites().size(), pendingInviteScroll + 4); i++) {
                PartyBoatStatePayload.PendingInviteInfo invite = state.pendingInvites().get(i);
                drawHead(context, invite.hostUuid(), panelX + 24, inviteY, 18, false);
                // Invite rows only feed the tooltip; the Accept buttons built in rebuildButtons
                // take the clicks.
                inviteRects.add(new InviteRect(panelX + 24, inviteY, 138, 20, invite.hostName()));
                inviteY += 24;
            }
            if (state.pendingInvites().size() > 4) {
                // Shows first visible page over last possible page: with 6 invites the last offset
                // is 2, so it reads 1/3 through 3/3 (size - 3 is the largest offset plus one).
                context.method_25303(this.field_22793, (pendingInviteScroll + 1) + "/" + (state.pendingInvites().size() - 3), panelX + 132, noticeY, MUTED);
            }
        } else {
            context.method_25303(this.field_22793, "No pending invite.", panelX + 24, noticeY, MUTED);
        }
        context.method_25303(this.field_22793, "Online players", panelX + 216, panelY + 72, TEXT);
        int y = panelY + 95;
        // This list has no cutoff, so a long list of players can run past the panel bottom.
        for (PartyBoatStatePayload.OnlinePlayer player : state.onlinePlayers()) {
            drawSmallPlayer(context, player.uuid(), player.name(), panelX + 216, y, false);
            context.method_25303(this.field_22793, player.inPartyBoat() ? "in party" : "available", panelX + 360, y + 6, player.inPartyBoat() ? WARNING : MUTED);
            y += 24;
        }
    }

    /**
     * Each section puts its heading, then the wrapped body 18 pixels lower, then the next heading
     * 12 pixels below that body; each body shows at most three lines.
     */
    private void renderHelp(class_332 context, int panelX, int panelY, int panelW) {
        int x = panelX + 24;
        int y = panelY + 58;
        context.method_25303(this.field_22793, "Getting started", x, y, TEXT);
        y = drawWrappedText(context, "Create a session, then invite players from the list on the left.", x, y + 18, panelW - 48, MUTED) + 12;
        context.method_25303(this.field_22793, "Host controls", x, y, TEXT);
        y = drawWrappedText(context, "Drag a player head onto Forward, Back, Left, or Right. More than one player can use the same movement.", x, y + 18, panelW - 48, MUTED) + 12;
        context.method_25303(this.field_22793, "Boats", x, y, TEXT);
        y = drawWrappedText(context, "A party member must be sitting in a boat. The host can tick that boat in Player Boats to add it to the party.", x, y + 18, panelW - 48, MUTED) + 12;
        context.method_25303(this.field_22793, "While playing", x, y, TEXT);
        y = drawWrappedText(context, "The host can turn the session on or off. Boat Markers highlights party boats for you only. Anchor stops your character walking while your boat input is still sent.", x, y + 18, panelW - 48, MUTED) + 12;
        context.method_25303(this.field_22793, "Leaving", x, y, TEXT);
        drawWrappedText(context, "Use Leave to exit the party. If the host leaves, the session ends for everyone.", x, y + 18, panelW - 48, MUTED);
    }

    private void renderSession(class_332 context, PartyBoatStatePayload state, int panelX, int panelY, int panelW) {
        String role = state.host() ? "Host" : "Member";
        context.method_25303(this.field_22793, role + " - " + shortName(state.hostName(), 13), panelX + 24, panelY + 52, TEXT);
        context.method_25303(this.field_22793, modeName(state), panelX + 24, panelY + 66, MUTED);
        context.method_25303(this.field_22793, state.active() ? "Active" : "Inactive", panelX + 24, panelY + 80, state.active() ? ACCENT : WARNING);
        context.method_25303(this.field_22793, "Boats " + state.assignedBoatEntityIds().size(), panelX + 78, panelY + 80, MUTED);
        context.method_25303(this.field_22793, compactInput(state), panelX + 24, panelY + 94, MUTED);
        context.method_25303(this.field_22793, PartyBoatClientState.localBoatHighlight() ? "Boat markers enabled." : "Boat markers disabled.", panelX + 24, panelY + 108, MUTED);
        // The left column normally ends at panelY + 120; a notice, or else the host's activation
        // warning, pushes it down by up to three 10-pixel lines.
        int leftColumnEndY = panelY + 120;
        if (!state.notice().isEmpty()) {
            leftColumnEndY = drawWrappedText(context, state.notice(), panelX + 24, panelY + 120, 150, ACCENT);
        } else if (state.host() && !state.active() && !state.canActivate()) {
            leftColumnEndY = drawWrappedText(context, "Select a member boat to activate Party Boat.", panelX + 24, panelY + 120, 150, WARNING);
        }

        // The invite heading never sits above panelY + 130, and moves lower when the text above
        // runs long.
        int headerY = inviteListHeaderY(state, panelY, leftColumnEndY);
        if (state.host()) {
            context.method_25303(this.field_22793, "Invite players", panelX + 24, headerY, TEXT);
            int y = headerY + 24;
            for (PartyBoatStatePayload.OnlinePlayer player : state.onlinePlayers()) {
                // Same cutoff and step as the Invite buttons in rebuildButtons, so each drawn row
                // has its button and no button lacks a row.
                if (y > panelY + 268) break;
                drawSmallPlayer(context, player.uuid(), player.name(), panelX + 24, y, player.inPartyBoat());
                y += 23;
            }
        } else {
            drawWrappedText(context, "Host assigns inputs.", panelX + 24, headerY, 150, MUTED);
        }

        renderControlBoard(context, state, panelX + 190, panelY + 76, panelW - 236);
        // Boat box width is a third of the panel clamped to 160 through 220: panelW 720 gives 240,
        // so 220; panelW 400 gives 133, so 160.
        int memberBoatsWidth = Math.min(220, Math.max(160, panelW / 3));
        int memberBoatsX = panelX + panelW - memberBoatsWidth - 24;
        // The member box fills from panelX + 190 to 12 pixels before the boat box, at least 160
        // wide; with panelW 720 the boat box starts at panelX + 476, giving 274.
        renderMembers(context, state, panelX + 190, panelY + 322, Math.max(160, memberBoatsX - (panelX + 202)));
        renderMemberBoats(context, state, memberBoatsX, panelY + 322, memberBoatsWidth);
    }

    /**
     * Bounds are stored before the early returns so the wheel still hits the box. Non-hosts and
     * empty lists record no BoatRect, so clicks there toggle nothing.
     */
    private void renderMemberBoats(class_332 context, PartyBoatStatePayload state, int x, int y, int w) {
        context.method_25303(this.field_22793, state.host() ? "Player Boats" : "Party Boats", x, y - 16, TEXT);
        int h = 82;
        boatListX = x;
        boatListY = y;
        boatListW = w;
        boatListH = h;
        context.method_25294(x, y, x + w, y + h, 0xAA101821);
        context.method_49601(x, y, w, h, PANEL_LINE);
        if (!state.host()) {
            context.method_25303(this.field_22793, "Host selects boats.", x + 10, y + 12, MUTED);
            return;
        }
        List<PartyBoatStatePayload.BoatInfo> boatTiles = state.memberBoats();
        if (boatTiles.isEmpty()) {
            drawWrappedText(context, "Players must sit in boats first.", x + 10, y + 10, w - 20, MUTED);
            return;
        }
        int visibleRows = 4;
        // Clamps to 0 through size - 4 here, which bounds any offset the wheel pushed too far.
        boatScroll = Math.max(0, Math.min(boatScroll, Math.max(0, boatTiles.size() - visibleRows)));
        int rowY = y + 6;
        for (int i = boatScroll; i < Math.min(boatTiles.size(), boatScroll + visibleRows); i++) {
            PartyBoatStatePayload.BoatInfo boat = boatTiles.get(i);
            context.method_25294(x + 6, rowY, x + w - 6, rowY + 16, 0xAA172434);
            context.method_49601(x + 6, rowY, w - 12, 16, boat.assigned() ? ACCENT : PANEL_LINE);
            int checkboxX = x + 12;
            context.method_25294(checkboxX, rowY + 2, checkboxX + 12, rowY + 14, 0xEE101821);
            context.method_49601(checkboxX, rowY + 2, 12, 12, boat.assigned() ? ACCENT : PANEL_LINE);
            if (boat.assigned()) {
                context.method_25300(this.field_22793, "X", checkboxX + 6, rowY + 3, TEXT);
            }
            context.method_25303(this.field_22793, shortName(boat.label(), 20), checkboxX + 18, rowY + 4, TEXT);
            // The row rectangle spans the whole row, so a click anywhere on it toggles the boat,
            // not only on the checkbox.
            memberBoatRects.add(new BoatRect(x + 6, rowY, w - 12, 16, boat.entityId()));
            rowY += 18;
        }
        renderScrollbar(context, ScrollTarget.BOATS, x + w - 7, y + 6, 3, h - 12, boatTiles.size(), visibleRows, boatScroll);
        if (boatTiles.size() > visibleRows) {
            // With 6 boats and 4 rows this reads 1/3 to 3/3.
            context.method_25303(this.field_22793, (boatScroll + 1) + "/" + (boatTiles.size() - visibleRows + 1), x + w - 34, y + h - 12, MUTED);
        }
    }

    /**
     * Four 48-pixel lanes spaced 58 apart. Heads shrink to fit the lane, and the host also gets X
     * boxes and drop targets.
     */
    private void renderControlBoard(class_332 context, PartyBoatStatePayload state, int x, int y, int w) {
        context.method_25303(this.field_22793, "Movement Assignment", x, y - 18, TEXT);
        for (int i = 0; i < CONTROLS.length; i++) {
            PartyBoatControl control = CONTROLS[i];
            int laneY = y + i * 58;
            boolean disabled = state.isDisabled(control);
            int laneColor = disabled ? 0xAA2B2730 : 0xAA172434;
            context.method_25294(x, laneY, x + w, laneY + 48, laneColor);
            context.method_49601(x, laneY, w, 48, disabled ? WARNING : PANEL_LINE);
            context.method_25303(this.field_22793, label(control), x + 12, laneY + 8, disabled ? WARNING : TEXT);
            context.method_25303(this.field_22793, disabled ? "disabled" : "drop player here", x + 12, laneY + 23, disabled ? WARNING : MUTED);
            if (state.host()) {
                // Disabled lanes are still drop targets; only the host's view records them.
                dropRects.add(new DropRect(x, laneY, w, 48, control));
            }
            int assignedCount = 0;
            for (PartyBoatStatePayload.Member member : state.members()) {
                if (member.hasControl(control)) {
                    assignedCount++;
                }
            }
            // Heads start at x + 112 and may use w - 198 pixels. With w 484 that is 286, so three
            // heads get min(26, 286 / 3 - 2) = 26; with w 250 it is 52, so three heads get 15,
            // never below 14.
            int availableHeadWidth = Math.max(18, w - 198);
            // Summed over members, any number of players can share a lane; at the 14-pixel floor a
            // crowded lane can run past its right edge.
            int headSize = assignedCount == 0 ? 26 : Math.max(14, Math.min(26, (availableHeadWidth / assignedCount) - 2));
            int headStep = headSize + 2;
            int headY = laneY + (48 - headSize) / 2;
            // Remove box is half the head size, clamped to 8 through 12 pixels: a 26-pixel head
            // gets 12, a 15-pixel head gets 8.
            int removeSize = Math.max(8, Math.min(12, headSize / 2));
            int headX = x + 112;
            for (PartyBoatStatePayload.Member member : state.members()) {
                if (member.hasControl(control)) {
                    drawHead(context, member.uuid(), headX, headY, headSize, false);
                    assignedRects.add(new AssignedRect(headX, headY, headSize, headSize, member.uuid(), member.name(), control));
                    if (state.host()) {
                        // Overlaps the head's top-right corner and rises 3 pixels above it; clicks
                        // test removeRects before anything else, so a press there removes rather
                        // than starts a drag.
                        int removeX = headX + headSize - removeSize + 1;
                        int removeY = headY - 3;
                        context.method_25294(removeX, removeY, removeX + removeSize, removeY + removeSize, 0xEE172434);
                        context.method_49601(removeX, removeY, removeSize, removeSize, ACCENT);
                        context.method_25300(this.field_22793, "X", removeX + removeSize / 2, removeY, TEXT);
                        removeRects.add(new AssignedRect(removeX, removeY, removeSize, removeSize, member.uuid(), member.name(), control));
                    }
                    headX += headStep;
                }
            }
        }
    }

    /**
     * Members sit in one row of 32-pixel tiles with a horizontal scrollbar; the hit rectangles
     * recorded here are where host drags start.
     */
    private void renderMembers(class_332 context, PartyBoatStatePayload state, int x, int y, int w) {
        context.method_25303(this.field_22793, state.host() ? "Drag players onto movements" : "Members", x, y - 16, TEXT);
        int h = 82;
        memberListX = x;
        memberListY = y;
        memberListW = w;
        memberListH = h;
        context.method_25294(x, y, x + w, y + h, 0xAA101821);
        context.method_49601(x, y, w, h, PANEL_LINE);
        int tileW = 32;
        // (w - 18) / 32 tiles, at least one: a 274-wide box shows 8.
        int visibleMembers = Math.max(1, (w - 18) / tileW);
        List<PartyBoatStatePayload.Member> memberTiles = state.members();
        // Clamps to 0 through size - visibleMembers, bounding offsets set by the wheel or a
        // resize.
        memberScroll = Math.max(0, Math.min(memberScroll, Math.max(0, memberTiles.size() - visibleMembers)));
        int memberX = x + 5;
        for (int i = memberScroll; i < Math.min(memberTiles.size(), memberScroll + visibleMembers); i++) {
            PartyBoatStatePayload.Member member = memberTiles.get(i);
            // The member being dragged is drawn with a faded frame while its copy follows the
            // cursor.
            drawHead(context, member.uuid(), memberX, y + 8, 28, draggedMember != null && draggedMember.equals(member.uuid()));
            memberRects.add(new MemberRect(memberX, y + 8, 28, 28, member.uuid(), member.name()));
            memberX += tileW;
        }
        renderHorizontalScrollbar(context, ScrollTarget.MEMBERS, x + 5, y + h - 8, w - 14, 3, memberTiles.size(), visibleMembers, memberScroll);
    }

    /**
     * Thumb length is proportional, at least 12 and at most the track. With h 70, 10 items and 4
     * visible it is round(70 * 0.4) = 28; at offset 3 of 6 it sits round(42 * 0.5) = 21 pixels
     * down.
     */
    private void renderScrollbar(class_332 context, ScrollTarget target, int x, int y, int w, int h, int itemCount, int visibleCount, int scroll) {
        int maxScroll = Math.max(0, itemCount - visibleCount);
        // Flooring at one item keeps the thumb at the 12-pixel minimum for an empty list instead
        // of dividing down to zero.
        int displayedItems = Math.max(1, Math.min(itemCount, visibleCount));
        int thumbH = Math.min(h, Math.max(12, Math.round(h * (float) displayedItems / Math.max(1, itemCount))));
        int thumbY = maxScroll == 0 ? y : y + Math.round((h - thumbH) * (float) scroll / maxScroll);
        context.method_25294(x, y, x + w, y + h, 0xFF101821);
        context.method_25294(x, thumbY, x + w, thumbY + thumbH, maxScroll == 0 ? PANEL_LINE : ACCENT);
        // The hit area is 3 pixels wider on each side than the 3-pixel track, so the thin bar is
        // easier to grab.
        scrollbarRects.add(new ScrollbarRect(x - 3, y, w + 6, h, target, itemCount, visibleCount, false));
    }

    /**
     * Same maths as renderScrollbar turned sideways, with a 14-pixel thumb minimum and the hit
     * area padded 3 pixels above and below.
     */
    private void renderHorizontalScrollbar(class_332 context, ScrollTarget target, int x, int y, int w, int h, int itemCount, int visibleCount, int scroll) {
        int maxScroll = Math.max(0, itemCount - visibleCount);
        int displayedItems = Math.max(1, Math.min(itemCount, visibleCount));
        int thumbW = Math.min(w, Math.max(14, Math.round(w * (float) displayedItems / Math.max(1, itemCount))));
        int thumbX = maxScroll == 0 ? x : x + Math.round((w - thumbW) * (float) scroll / maxScroll);
        context.method_25294(x, y, x + w, y + h, 0xFF101821);
        context.method_25294(thumbX, y, thumbX + thumbW, y + h, maxScroll == 0 ? PANEL_LINE : ACCENT);
        scrollbarRects.add(new ScrollbarRect(x, y - 3, w, h + 6, target, itemCount, visibleCount, true));
    }

    private void drawSmallPlayer(class_332 context, UUID uuid, String name, int x, int y, boolean muted) {
        drawHead(context, uuid, x, y, 18, false);
        context.method_25303(this.field_22793, shortName(name, 13), x + 24, y + 5, muted ? MUTED : TEXT);
    }

    private void renderDraggedMember(class_332 context, int mouseX, int mouseY) {
        if (draggedMember != null) {
            // Offset by half the 28-pixel head so it is centred on the cursor.
            drawHead(context, draggedMember, mouseX - 14, mouseY - 14, 28, false);
            context.method_25303(this.field_22793, draggedName, mouseX + 18, mouseY - 4, TEXT);
        }
    }

    private void renderHoverTooltip(class_332 context, int mouseX, int mouseY) {
        // No tooltips while dragging. Otherwise the first match wins, checked in this order:
        // member tiles, invite rows, assigned heads.
        if (draggedMember != null) return;
        for (MemberRect rect : memberRects) {
            if (rect.contains(mouseX, mouseY)) {
                drawTooltip(context, rect.name(), mouseX, mouseY);
                return;
            }
        }
        for (InviteRect rect : inviteRects) {
            if (rect.contains(mouseX, mouseY)) {
                drawTooltip(context, "Accept " + rect.hostName() + "'s invite", mouseX, mouseY);
                return;
            }
        }
        for (AssignedRect rect : assignedRects) {
            if (rect.contains(mouseX, mouseY)) {
                drawTooltip(context, rect.name(), mouseX, mouseY);
                return;
            }
        }
    }

    private void drawTooltip(class_332 context, String text, int mouseX, int mouseY) {
        int tooltipW = this.field_22793.method_1727(text) + 10;
        // Kept inside the screen: shifted left when it would cross the right edge and up when
        // within 20 pixels of the bottom.
        int tooltipX = Math.min(mouseX + 10, this.field_22789 - tooltipW - 4);
        int tooltipY = Math.min(mouseY + 10, this.field_22790 - 20);
        context.method_25294(tooltipX - 2, tooltipY - 2, tooltipX + tooltipW + 2, tooltipY + 16, 0xF0101821);
        context.method_49601(tooltipX - 2, tooltipY - 2, tooltipW + 4, 18, PANEL_LINE);
        context.method_25303(this.field_22793, text, tooltipX + 3, tooltipY + 3, TEXT);
    }

    /**
     * Draws a framed square. If method_2871 finds an entry for the uuid, two 8 by 8 regions of its
     * 64 by 64 texture, at (8, 8) and then (40, 8), are scaled over it; otherwise a grey square
     * with a question mark. faded only changes the frame colour.
     */
    private void drawHead(class_332 context, UUID uuid, int x, int y, int size, boolean faded) {
        context.method_25294(x - 2, y - 2, x + size + 2, y + size + 2, faded ? 0x663B4B5A : 0xFF263646);
        // Each null check guards a missing field_22787 or method_1562 result, falling back to the
        // question-mark square.
        class_640 entry = this.field_22787 != null && this.field_22787.method_1562() != null ? this.field_22787.method_1562().method_2871(uuid) : null;
        if (entry != null) {
            class_2960 skin = entry.method_52810().comp_1626();
            context.method_25302(class_1921::method_62277, skin, x, y, 8.0F, 8.0F, size, size, 8, 8, 64, 64);
            context.method_25302(class_1921::method_62277, skin, x, y, 40.0F, 8.0F, size, size, 8, 8, 64, 64);
        } else {
            context.method_25294(x, y, x + size, y + size, 0xFF425568);
            context.method_25300(this.field_22793, "?", x + size / 2, y + size / 2 - 4, TEXT);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        PartyBoatStatePayload state = PartyBoatClientState.state();
        // Scrollbars take left clicks first for everyone, so a press on a track never reaches the
        // lists behind it.
        if (button == 0) {
            for (ScrollbarRect rect : scrollbarRects) {
                if (rect.contains(mouseX, mouseY)) {
                    draggedScrollbar = rect.target();
                    // Moves the thumb to the cursor at once rather than waiting for the first drag
                    // event.
                    setScrollbarPosition(rect, mouseX, mouseY);
                    return true;
                }
            }
        }
        // Host-only left clicks, in order: boat rows toggle, X boxes remove, member tiles start a
        // drag; the first match returns.
        if (state.host() && button == 0) {
            for (BoatRect rect : memberBoatRects) {
                if (rect.contains(mouseX, mouseY)) {
                    PartyBoatClientNetworking.toggleBoat(rect.boatEntityId());
                    PartyBoatClientNetworking.requestState();
                    return true;
                }
            }
            for (AssignedRect rect : removeRects) {
                if (rect.contains(mouseX, mouseY)) {
                    removeControl(rect);
                    return true;
                }
            }
            for (MemberRect rect : memberRects) {
                if (rect.contains(mouseX, mouseY)) {
                    draggedMember = rect.uuid();
                    draggedName = rect.name();
                    return true;
                }
            }
        }
        // A right click on an assigned head removes that control without needing the small X.
        if (state.host() && button == 1) {
            for (AssignedRect rect : assignedRects) {
                if (rect.contains(mouseX, mouseY)) {
                    removeControl(rect);
                    return true;
                }
            }
        }
        // Falls back to the superclass so widget buttons still receive clicks no rectangle
        // claimed.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // A scrollbar release is handled before a member drop; only one of the two can be active
        // at a time.
        if (draggedScrollbar != null && button == 0) {
            draggedScrollbar = null;
            return true;
        }
        if (draggedMember != null && button == 0) {
            // Tests the drop lanes from the last draw; a release outside every lane drops the drag
            // without sending anything.
            for (DropRect rect : dropRects) {
                if (rect.contains(mouseX, mouseY)) {
                    // Sends true to add the control; players already holding other controls keep
                    // them.
                    PartyBoatClientNetworking.setPlayerControl(draggedMember, rect.control(), true);
                    PartyBoatClientNetworking.requestState();
                    break;
                }
            }
            // Cleared even when no lane matched, so the floating head disappears on every left
            // release.
            draggedMember = null;
            draggedName = "";
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    private void removeControl(AssignedRect rect) {
        PartyBoatClientNetworking.setPlayerControl(rect.uuid(), rect.control(), false);
        PartyBoatClientNetworking.requestState();
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Looks up the held target's rectangle from the current frame; if that list is no longer
        // drawn, nothing matches and the event goes to the superclass.
        if (draggedScrollbar != null && button == 0) {
            for (ScrollbarRect rect : scrollbarRects) {
                if (rect.target() == draggedScrollbar) {
                    setScrollbarPosition(rect, mouseX, mouseY);
                    return true;
                }
            }
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A purely horizontal wheel move returns false at once without reaching the superclass.
        if (verticalAmount == 0.0) return false;
        // Scrolling the wheel up moves the list toward its start. Only a lower bound is applied
        // here; the upper bound is enforced by rebuildButtons for invites and by the next render
        // for the other lists.
        int direction = verticalAmount > 0.0 ? -1 : 1;
        // The first list under the cursor wins, checked in the order members, boats, invites.
        if (contains(memberListX, memberListY, memberListW, memberListH, mouseX, mouseY)) {
            memberScroll = Math.max(0, memberScroll + direction);
            return true;
        }
        if (contains(boatListX, boatListY, boatListW, boatListH, mouseX, mouseY)) {
            boatScroll = Math.max(0, boatScroll + direction);
            return true;
        }
        if (contains(pendingInviteListX, pendingInviteListY, pendingInviteListW, pendingInviteListH, mouseX, mouseY)) {
            pendingInviteScroll = Math.max(0, pendingInviteScroll + direction);
            // Rebuilt at once so each Accept button stays beside the head it accepts.
            rebuildButtons();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Maps the cursor to an offset so the thumb centre follows it. With track 70, 10 items and 4
     * visible, the thumb is 28 and travel 42; a cursor 35 pixels in gives (35 - 14) / 42 = 0.5, so
     * offset round(0.5 * 6) = 3.
     */
    private void setScrollbarPosition(ScrollbarRect rect, double mouseX, double mouseY) {
        int maxScroll = Math.max(0, rect.itemCount() - rect.visibleCount());
        // A list that fits has nothing to scroll, which also keeps maxScroll from being used as a
        // zero range.
        if (maxScroll == 0) return;
        // Uses visibleCount directly; when maxScroll is positive, itemCount exceeds visibleCount,
        // so this matches the length drawn by renderScrollbar.
        int thumbSize = rect.horizontal()
                ? Math.min(rect.w(), Math.max(14, Math.round(rect.w() * (float) rect.visibleCount() / rect.itemCount())))
                : Math.min(rect.h(), Math.max(12, Math.round(rect.h() * (float) rect.visibleCount() / rect.itemCount())));
        // Along the track the stored rectangle keeps the track's start and length; the 3-pixel
        // padding is only across it.
        int trackSize = rect.horizontal() ? rect.w() : rect.h();
        int trackStart = rect.horizontal() ? rect.x() : rect.y();
        double coordinate = rect.horizontal() ? mouseX : mouseY;
        int travel = Math.max(1, trackSize - thumbSize);
        double progress = Math.max(0.0, Math.min(1.0, (coordinate - trackStart - thumbSize / 2.0) / travel));
        int scroll = (int) Math.round(progress * maxScroll);
        // Only member and boat lists have scrollbars, so any target other than MEMBERS is BOATS.
        if (rect.target() == ScrollTarget.MEMBERS) {
            memberScroll = scroll;
        } else {
            boatScroll = scroll;
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private int panelW() {
        // Screen width less 36, at most 720: a width of 854 gives 720, one of 600 gives 564.
        // panelH works the same with a 420 cap.
        return Math.min(this.field_22789 - 36, 720);
    }

    /**
     * Half-open test: the right and bottom edges are outside, unlike the records' contains
     * methods, which include them.
     */
    private boolean contains(int x, int y, int w, int h, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private int panelH() {
        return Math.min(this.field_22790 - 36, 420);
    }

    private int panelX() {
        // Centres the panel; integer division drops any odd pixel.
        return (this.field_22789 - panelW()) / 2;
    }

    private int panelY() {
        return (this.field_22790 - panelH()) / 2;
    }

    private String label(PartyBoatControl control) {
        // With no default branch this switch compiles only while these four cases cover every
        // PartyBoatControl constant.
        return switch (control) {
            case FORWARD -> "Forward";
            case BACK -> "Back";
            case LEFT -> "Left";
            case RIGHT -> "Right";
        };
    }

    /**
     * Returns the same text whatever the state holds.
     */
    private String modeName(PartyBoatStatePayload state) {
        return "Party Boat";
    }

    private String controlsSummary(PartyBoatStatePayload.Member member) {
        // Joins the ids of held controls with commas in CONTROLS order, or gives "none" when the
        // member holds none.
        StringBuilder builder = new StringBuilder();
        for (PartyBoatControl control : CONTROLS) {
            if (member.hasControl(control)) {
                if (!builder.isEmpty()) builder.append(',');
                builder.append(control.id());
            }
        }
        return builder.isEmpty() ? "none" : builder.toString();
    }

    private String compactInput(PartyBoatStatePayload state) {
        // Four fixed slots, a letter when that direction is pressed in combinedInput and a dash
        // otherwise, such as "Input F--R".
        return "Input "
                + (state.combinedInput().forward() ? "F" : "-")
                + (state.combinedInput().back() ? "B" : "-")
                + (state.combinedInput().left() ? "L" : "-")
                + (state.combinedInput().right() ? "R" : "-");
    }

    private String shortName(String name, int max) {
        // Longer names keep max - 1 characters and end in a dot: a 16-letter name with max 13
        // becomes 12 letters plus ".". At least one character is kept even for max 1.
        if (name.length() <= max) return name;
        return name.substring(0, Math.max(1, max - 1)) + ".";
    }

    private int inviteListHeaderY(PartyBoatStatePayload state, int panelY, int leftColumnEndY) {
        int baseY = panelY + 130;
        // Members get a 10-pixel gap under the left column text and hosts 14, both no higher than
        // panelY + 130.
        if (!state.host()) return Math.max(baseY, leftColumnEndY + 10);
        return Math.max(baseY, leftColumnEndY + 14);
    }

    private int inviteListStartY(PartyBoatStatePayload state, int panelY) {
        // Repeats renderSession's left-column rule without drawing: drawWrappedText advances 10
        // pixels per line for up to three lines, which wrappedLineCount * 10 reproduces. The extra
        // 24 reaches the first invite row.
        int leftColumnEndY = panelY + 120;
        if (!state.notice().isEmpty()) {
            leftColumnEndY += wrappedLineCount(state.notice(), 150) * 10;
        } else if (state.host() && !state.active() && !state.canActivate()) {
            String warning = "Select a member boat to activate Party Boat.";
            leftColumnEndY += wrappedLineCount(warning, 150) * 10;
        }
        return inviteListHeaderY(state, panelY, leftColumnEndY) + 24;
    }

    private int wrappedLineCount(String text, int maxWidth) {
        // Capped at three lines to match what drawWrappedText draws.
        return Math.min(3, this.field_22793.method_1728(class_2561.method_43470(text), maxWidth).size());
    }

    /**
     * Draws at most three 10-pixel lines and drops any further wrapped lines; the return value is
     * the y just below the last line drawn.
     */
    private int drawWrappedText(class_332 context, String text, int x, int y, int maxWidth, int color) {
        List<class_5481> lines = this.field_22793.method_1728(class_2561.method_43470(text), maxWidth);
        int offsetY = y;
        for (int i = 0; i < Math.min(lines.size(), 3); i++) {
            context.method_35720(this.field_22793, lines.get(i), x, offsetY, color);
            offsetY += 10;
        }
        return offsetY;
    }

    private void drawFittingName(class_332 context, String name, int x, int y, int maxWidth) {
        if (this.field_22793.method_1727(name) <= maxWidth) {
            context.method_25303(this.field_22793, name, x, y, TEXT);
            return;
        }

        int split = findNameSplit(name, maxWidth);
        String first = name.substring(0, split);
        String second = name.substring(split);
        context.method_25303(this.field_22793, first, x, y, TEXT);
        if (!second.isEmpty()) {
            context.method_25303(this.field_22793, second, x, y + 11, TEXT);
        }
    }

    private int findNameSplit(String name, int maxWidth) {
        int split = name.length();
        // Shortens the prefix one character at a time until it fits, stopping at one character
        // even if that still overflows; each step measures the text again.
        while (split > 1 && this.field_22793.method_1727(name.substring(0, split)) > maxWidth) {
            split--;
        }
        return split;
    }

    private enum ScrollTarget {
        MEMBERS,
        BOATS
    }

    /**
     * Hit tests in these records include the right and bottom edges. Assigned heads step size + 2,
     * so neighbours still do not share an edge.
     */
    private record MemberRect(int x, int y, int w, int h, UUID uuid, String name) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    private record AssignedRect(int x, int y, int w, int h, UUID uuid, String name, PartyBoatControl control) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    private record BoatRect(int x, int y, int w, int h, int boatEntityId) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    private record InviteRect(int x, int y, int w, int h, String hostName) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    private record DropRect(int x, int y, int w, int h, PartyBoatControl control) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    /**
     * Carries item and visible counts so setScrollbarPosition can recompute the thumb without the
     * list itself, and horizontal picks the axis.
     */
    private record ScrollbarRect(int x, int y, int w, int h, ScrollTarget target, int itemCount, int visibleCount, boolean horizontal) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }
}
