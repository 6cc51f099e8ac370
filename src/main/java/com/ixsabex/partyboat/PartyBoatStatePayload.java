/*
 * Carries one client's whole Party Boat view from server to client as a single record that is
 * encoded and decoded field by field. write() and read() walk the same fixed order: scalar session
 * fields, the combined input, six count-prefixed lists, then the pending-invite and notice fields.
 * Control permissions are int bitmasks built by mask(), with one bit per PartyBoatControl ordinal,
 * and both Member.hasControl and isDisabled test bits in that layout. The record's ID is the key
 * the client registers its receiver under.
 */
package com.ixsabex.partyboat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PartyBoatStatePayload(
        boolean inSession,
        boolean host,
        String mode,
        UUID hostUuid,
        String hostName,
        int boatEntityId,
        boolean active,
        boolean canActivate,
        int disabledControls,
        PartyBoatInputState combinedInput,
        List<Integer> assignedBoatEntityIds,
        List<Integer> controlledBoatEntityIds,
        List<PartyBoatStatePayload.BoatInfo> memberBoats,
        List<PartyBoatStatePayload.Member> members,
        List<PartyBoatStatePayload.OnlinePlayer> onlinePlayers,
        List<PartyBoatStatePayload.PendingInviteInfo> pendingInvites,
        boolean hasPendingInvite,
        String pendingInviteHostName,
        boolean canCreate,
        String notice
) implements class_8710 {
    /**
     * Built from PartyBoatMod.MOD_ID and the path "state"; PartyBoatClientNetworking registers its
     * state receiver against this same constant.
     */
    public static final class_8710.class_9154<PartyBoatStatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655(PartyBoatMod.MOD_ID, "state"));
    /**
     * Pairs the instance write with the static read, so an edit to one that the other does not
     * mirror shifts every field decoded after it.
     */
    public static final class_9139<class_9129, PartyBoatStatePayload> CODEC = class_8710.method_56484(
            (payload, buf) -> payload.write(buf),
            PartyBoatStatePayload::read
    );

    /**
     * The controls field is a bitmask in the mask() layout, so hasControl is a single AND against
     * the control's bit.
     */
    public record Member(UUID uuid, String name, int controls, PartyBoatInputState input) {
        public boolean hasControl(PartyBoatControl control) {
            return (controls & mask(control)) != 0;
        }
    }

    public record OnlinePlayer(UUID uuid, String name, boolean inPartyBoat) {
    }

    public record BoatInfo(int entityId, String label, boolean assigned) {
    }

    public record PendingInviteInfo(UUID hostUuid, String hostName) {
    }

    /**
     * Bit position is the enum ordinal, so a control with ordinal 2 maps to 4, and reordering
     * PartyBoatControl changes the meaning of every mask on both sides; bits stay distinct only up
     * to 32 constants, because int shifts use the low five bits of the count.
     */
    public static int mask(PartyBoatControl control) {
        return 1 << control.ordinal();
    }

    /**
     * ORs the single-control masks together: controls with ordinals 0 and 2 give 1 | 4 = 5, and an
     * empty set gives 0.
     */
    public static int mask(Set<PartyBoatControl> controls) {
        int mask = 0;

        for (PartyBoatControl control : controls) {
            mask |= mask(control);
        }

        return mask;
    }

    /**
     * A set bit in disabledControls marks that control as switched off for the session;
     * PartyBoatClientState.filterDisabledControls uses this to clear input flags.
     */
    public boolean isDisabled(PartyBoatControl control) {
        return (this.disabledControls & mask(control)) != 0;
    }

    private static PartyBoatStatePayload read(class_9129 buf) {
        boolean inSession = buf.readBoolean();
        boolean host = buf.readBoolean();
        String mode = buf.method_19772();
        // hostUuid alone is preceded by a presence flag, which is how a null host survives the
        // round trip; the UUIDs inside the lists are written with no flag.
        UUID hostUuid = buf.readBoolean() ? buf.method_10790() : null;
        String hostName = buf.method_19772();
        int boatEntityId = buf.method_10816();
        boolean active = buf.readBoolean();
        boolean canActivate = buf.readBoolean();
        int disabledControls = buf.method_10816();
        PartyBoatInputState combinedInput = readInput(buf);

        // Each list read here consumes its own count prefix and its entries, so the calls must
        // stay in the order write() emits the lists.
        List<Integer> assignedBoatEntityIds = readBoatIds(buf);
        List<Integer> controlledBoatEntityIds = readBoatIds(buf);
        List<BoatInfo> memberBoats = readBoatInfos(buf);
        List<Member> members = readMembers(buf);
        List<OnlinePlayer> onlinePlayers = readOnlinePlayers(buf);
        List<PendingInviteInfo> pendingInvites = readPendingInvites(buf);

        boolean hasPendingInvite = buf.readBoolean();
        String pendingInviteHostName = buf.method_19772();
        boolean canCreate = buf.readBoolean();
        String notice = buf.method_19772();

        return new PartyBoatStatePayload(
                inSession,
                host,
                mode,
                hostUuid,
                hostName,
                boatEntityId,
                active,
                canActivate,
                disabledControls,
                combinedInput,
                assignedBoatEntityIds,
                controlledBoatEntityIds,
                memberBoats,
                members,
                onlinePlayers,
                pendingInvites,
                hasPendingInvite,
                pendingInviteHostName,
                canCreate,
                notice
        );
    }

    /**
     * Must mirror read() exactly, including the flag written before hostUuid and the count written
     * before each list.
     */
    private void write(class_9129 buf) {
        buf.method_52964(this.inSession);
        buf.method_52964(this.host);
        buf.method_10814(this.mode);
        buf.method_52964(this.hostUuid != null);

        if (this.hostUuid != null) {
            buf.method_10797(this.hostUuid);
        }

        buf.method_10814(this.hostName);
        buf.method_10804(this.boatEntityId);
        buf.method_52964(this.active);
        buf.method_52964(this.canActivate);
        buf.method_10804(this.disabledControls);
        writeInput(buf, this.combinedInput);

        // The two boat id lists use the same count-then-ids form, which readBoatIds decodes for
        // both.
        buf.method_10804(this.assignedBoatEntityIds.size());
        for (int boatId : this.assignedBoatEntityIds) {
            buf.method_10804(boatId);
        }

        buf.method_10804(this.controlledBoatEntityIds.size());
        for (int boatId : this.controlledBoatEntityIds) {
            buf.method_10804(boatId);
        }

        buf.method_10804(this.memberBoats.size());
        for (BoatInfo boatInfo : this.memberBoats) {
            buf.method_10804(boatInfo.entityId());
            buf.method_10814(boatInfo.label());
            buf.method_52964(boatInfo.assigned());
        }

        // Each member is uuid, name, control bitmask, then the four input flags from writeInput,
        // matching the field order readMembers consumes.
        buf.method_10804(this.members.size());
        for (Member member : this.members) {
            buf.method_10797(member.uuid());
            buf.method_10814(member.name());
            buf.method_10804(member.controls());
            writeInput(buf, member.input());
        }

        buf.method_10804(this.onlinePlayers.size());
        for (OnlinePlayer player : this.onlinePlayers) {
            buf.method_10797(player.uuid());
            buf.method_10814(player.name());
            buf.method_52964(player.inPartyBoat());
        }

        buf.method_10804(this.pendingInvites.size());
        for (PendingInviteInfo invite : this.pendingInvites) {
            buf.method_10797(invite.hostUuid());
            buf.method_10814(invite.hostName());
        }

        buf.method_52964(this.hasPendingInvite);
        buf.method_10814(this.pendingInviteHostName);
        buf.method_52964(this.canCreate);
        buf.method_10814(this.notice);
    }

    /**
     * Capacity comes straight from the decoded count; a negative count makes the ArrayList
     * constructor throw before any entry is read.
     */
    private static List<Member> readMembers(class_9129 buf) {
        int count = buf.method_10816();
        List<Member> members = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            // Arguments are evaluated left to right, so the buffer is consumed in the record's
            // component order: uuid, name, controls, input.
            members.add(new Member(
                    buf.method_10790(),
                    buf.method_19772(),
                    buf.method_10816(),
                    readInput(buf)
            ));
        }

        return members;
    }

    private static List<Integer> readBoatIds(class_9129 buf) {
        int count = buf.method_10816();
        List<Integer> boatIds = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            boatIds.add(buf.method_10816());
        }

        return boatIds;
    }

    private static List<OnlinePlayer> readOnlinePlayers(class_9129 buf) {
        int count = buf.method_10816();
        List<OnlinePlayer> players = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            players.add(new OnlinePlayer(
                    buf.method_10790(),
                    buf.method_19772(),
                    buf.readBoolean()
            ));
        }

        return players;
    }

    private static List<PendingInviteInfo> readPendingInvites(class_9129 buf) {
        int count = buf.method_10816();
        List<PendingInviteInfo> invites = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            invites.add(new PendingInviteInfo(buf.method_10790(), buf.method_19772()));
        }

        return invites;
    }

    private static List<BoatInfo> readBoatInfos(class_9129 buf) {
        int count = buf.method_10816();
        List<BoatInfo> boats = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            // Entity id, label and assigned flag are read in the order write() puts them for each
            // memberBoats entry.
            boats.add(new BoatInfo(
                    buf.method_10816(),
                    buf.method_19772(),
                    buf.readBoolean()
            ));
        }

        return boats;
    }

    /**
     * Four flags in forward, back, left, right order, the same order writeInput uses.
     */
    private static PartyBoatInputState readInput(class_9129 buf) {
        return new PartyBoatInputState(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    private static void writeInput(class_9129 buf, PartyBoatInputState input) {
        buf.method_52964(input.forward());
        buf.method_52964(input.back());
        buf.method_52964(input.left());
        buf.method_52964(input.right());
    }

    /**
     * Reports ID, the constant the client registers its receiver for this payload under.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
