/*
 * Keeps every Party Boat session on the server in one place and turns player actions, from
 * commands or from action payloads routed through handleAction, into changes to sessions, pending
 * invites and the boats they steer. Several maps index the same session objects by host, by member
 * and by boat entity id, so each join, leave, disconnect or removal has to update all of them
 * together. Each server tick, tick detaches boats no member rides, remaps an active session's
 * boats and drives the member-controlled ones with the session's combined input, while
 * beforeBoatTick and afterBoatTick apply that input around each boat's own tick. After most
 * changes the players affected get a chat line, a stored notice and a fresh state payload from
 * createStatePayload.
 */
package com.ixsabex.partyboat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10255;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PartyBoatSessionManager {
	/**
	 * Invites keyed by the invited player's UUID, then by the inviting host's UUID; the inner map
	 * keeps insertion order so accept can fall back to the oldest inviter, and an inner map is
	 * dropped once it empties.
	 */
	private final Map<UUID, LinkedHashMap<UUID, PendingInvite>> pendingInvites = new HashMap<>();
	/**
	 * One entry per session, keyed by host UUID; tick walks these values, so removal during that
	 * walk has to go through its iterator.
	 */
	private final Map<UUID, PartyBoatSession> sessionsByHost = new HashMap<>();
	/**
	 * Maps every member UUID to its session; isInSession reads only this map, so a player missing
	 * here counts as outside any session.
	 */
	private final Map<UUID, PartyBoatSession> sessionsByPlayer = new HashMap<>();
	/**
	 * Boat entity id to the active session driving it; filled only while a session is active and
	 * read by beforeBoatTick and isPartyBoat.
	 */
	private final Map<Integer, PartyBoatSession> sessionsByBoatId = new HashMap<>();
	/**
	 * Input applied to each boat during the current server tick, cleared at the start of tick and
	 * replayed by afterBoatTick.
	 */
	private final Map<Integer, PartyBoatInputState> tickInputsByBoatId = new HashMap<>();
	/**
	 * Id of the boat each player was last seen riding, refreshed at the start of every tick.
	 */
	private final Map<UUID, Integer> lastBoatByPlayer = new HashMap<>();
	/**
	 * Last notice per player UUID, shown in the state payload; a later notice overwrites the
	 * earlier one.
	 */
	private final Map<UUID, String> notices = new HashMap<>();

	/**
	 * Rises by one for each round of combined-input packets, so all boats in one round share a
	 * number and the next round gets the next, e.g. 5 then 6.
	 */
	private long combinedInputSequence;

	/**
	 * Lets a host invite another player, creating a session for the host first when none exists. A
	 * member who is not a host is refused, as is a target already in a session. Returns true only
	 * when the invite is stored.
	 */
	public boolean invite(class_3222 host, class_3222 target) {
		if (host.method_5667().equals(target.method_5667())) {
			sendError(host, "You cannot invite yourself.");
			return false;
		}

		PartyBoatSession session = this.sessionsByHost.get(host.method_5667());
		if (session == null) {
			if (this.isInSession(host)) {
				sendError(host, "Only a Party Boat host can invite players.");
				return false;
			}

			// The session made here stays registered even when the target check below fails.
			session = new PartyBoatSession(host, PartyBoatSessionMode.PARTY_BOAT);
			this.registerSession(session);
			setNotice(host, "Session created.");
		}

		if (this.isInSession(target)) {
			sendError(host, target.method_5477().getString() + " is already in a Party Boat session.");
			return false;
		}

		// A repeat invite from the same host replaces the value but keeps the key's place in the
		// LinkedHashMap, so the existing order of inviters holds.
		this.pendingInvites.computeIfAbsent(target.method_5667(), ignored -> new LinkedHashMap<>())
				.put(host.method_5667(), new PendingInvite(host.method_5667()));

		host.method_7353(class_2561.method_43470("Invited " + target.method_5477().getString()
				+ " to your Party Boat session."), false);
		target.method_7353(class_2561.method_43470(host.method_5477().getString()
				+ " invited you to Party Boat. Open /partyboat."), false);
		setNotice(host, "Invite sent to " + target.method_5477().getString() + ".");
		setNotice(target, "Invite from " + host.method_5477().getString() + ".");
		// Both players get new state so their screens show the pending invite and notice.
		PartyBoatNetworking.sendState(target);
		PartyBoatNetworking.sendState(host);
		return true;
	}

	public boolean create(class_3222 host) {
		return createInternal(host);
	}

	/**
	 * Refuses a player already indexed as a member; otherwise registers a new session with this
	 * player as host.
	 */
	private boolean createInternal(class_3222 host) {
		if (this.isInSession(host)) {
			sendError(host, "You are already in a Party Boat session.");
			return false;
		}

		PartyBoatSession session = new PartyBoatSession(host, PartyBoatSessionMode.PARTY_BOAT);
		this.registerSession(session);
		host.method_7353(class_2561.method_43470("Created a Party Boat session."), false);
		setNotice(host, "Choose a member boat before activating controls.");
		PartyBoatNetworking.sendState(host);
		return true;
	}

	/**
	 * Switches the host's session on or off. Turning on first detaches boats no member rides, then
	 * prunes boats that no longer exist, and fails if none remain; otherwise every remaining boat
	 * is mapped to the session and the first in assignment order is passed to activate.
	 */
	public boolean setActive(class_3222 sender, boolean active) {
		PartyBoatSession session = this.getHostSessionForCommand(sender);
		if (session == null) {
			return false;
		}

		if (!active) {
			this.deactivateSession(session, "Party Boat controls are now inactive.");
			return true;
		}

		this.syncMemberBoats(session);

		List<class_10255> boats = this.collectAssignedPartyBoats(sender.method_5682(), session, true);
		if (boats.isEmpty()) {
			sendError(sender, "At least one Party Boat member must be driving a boat before activating controls.");
			return false;
		}

		// Mapping comes before activate so the boat-id index already points at this session when
		// it turns active.
		this.mapAssignedBoats(session, boats);
		session.activate(boats.getFirst());
		sendToSession(session, "Party Boat controls are now active.");
		setNotice(sender, "Controls active.");
		this.sendStateToSession(session);
		return true;
	}

	/**
	 * Joins the target to a host's session from a pending invite. With a null host UUID the oldest
	 * stored inviter is used: after invites from A and then B, accept picks A. An invite from an
	 * offline host is discarded, and a host without a session gets one on the spot unless that
	 * host already belongs to another.
	 */
	public boolean accept(class_3222 target, UUID requestedHostUuid) {
		LinkedHashMap<UUID, PendingInvite> invites = this.pendingInvites.get(target.method_5667());
		if (invites == null || invites.isEmpty()) {
			sendError(target, "You do not have a pending Party Boat invite.");
			return false;
		}

		// The null-or-empty check above guarantees at least one key, so next() has an element.
		UUID hostUuid = requestedHostUuid == null ? invites.keySet().iterator().next() : requestedHostUuid;
		PendingInvite invite = invites.get(hostUuid);
		if (invite == null) {
			sendError(target, "That Party Boat invite is no longer available.");
			return false;
		}

		if (this.isInSession(target)) {
			sendError(target, "You are already in a Party Boat session.");
			return false;
		}

		MinecraftServer server = target.method_5682();
		class_3222 host = server == null
				? null
				: server.method_3760().method_14602(hostUuid);
		if (host == null) {
			// Dropping the emptied inner map keeps the "no pending invite" check above correct on
			// the next call.
			invites.remove(hostUuid);
			if (invites.isEmpty()) {
				this.pendingInvites.remove(target.method_5667());
			}
			sendError(target, "The player who invited you is no longer online.");
			return false;
		}

		PartyBoatSession session = this.sessionsByHost.get(hostUuid);
		if (session == null) {
			if (this.isInSession(host)) {
				sendError(target, host.method_5477().getString() + " is already in another Party Boat session.");
				return false;
			}
			session = new PartyBoatSession(host, PartyBoatSessionMode.PARTY_BOAT);
			this.registerSession(session);
		}

		// Every accepted member starts with the STEERING role; the host can change it later
		// through setRole.
		PartyBoatRole role = PartyBoatRole.STEERING;
		session.addMember(target, role);
		this.sessionsByPlayer.put(target.method_5667(), session);
		// All of the target's pending invites go, not only the accepted one.
		this.pendingInvites.remove(target.method_5667());

		host.method_7353(class_2561.method_43470(target.method_5477().getString()
				+ " joined your Party Boat as " + role.id() + "."), false);
		target.method_7353(class_2561.method_43470("Joined " + host.method_5477().getString()
				+ "'s Party Boat as " + role.id() + "."), false);
		setNotice(host, target.method_5477().getString() + " joined.");
		setNotice(target, "Joined " + host.method_5477().getString() + "'s session.");
		this.sendStateToSession(session);
		return true;
	}

	/**
	 * A host leaving closes the whole session; any other member is removed alone and still
	 * receives a state update.
	 */
	public boolean leave(class_3222 player) {
		PartyBoatSession session = this.sessionsByPlayer.get(player.method_5667());
		if (session == null) {
			sendError(player, "You are not in a Party Boat session.");
			return false;
		}

		if (session.hostUuid().equals(player.method_5667())) {
			this.destroySession(session, "The host left the Party Boat session.");
			return true;
		}

		player.method_7353(class_2561.method_43470("You left the Party Boat session."), false);
		this.removeMemberFromSession(session, player, player.method_5477().getString() + " left the Party Boat session.", true);
		return true;
	}

	/**
	 * Host-only; the target must already be a member. The session is told the new role together
	 * with the controls it grants.
	 */
	public boolean setRole(class_3222 sender, class_3222 target, PartyBoatRole role) {
		PartyBoatSession session = this.sessionsByPlayer.get(sender.method_5667());
		if (session == null) {
			sendError(sender, "You are not in a Party Boat session.");
			return false;
		}

		if (!session.hostUuid().equals(sender.method_5667())) {
			sendError(sender, "Only the host can change Party Boat roles.");
			return false;
		}

		if (!session.contains(target.method_5667())) {
			sendError(sender, target.method_5477().getString() + " is not in your Party Boat session.");
			return false;
		}

		session.setRole(target.method_5667(), role);
		sendToSession(session, target.method_5477().getString() + " is now " + role.id()
				+ " (" + PartyBoatSession.controlsDebugString(role.controls()) + ").");
		setNotice(sender, "Updated " + target.method_5477().getString() + ".");
		this.sendStateToSession(session);
		return true;
	}

	/**
	 * Host-only change of one control for one member, announced to the whole session.
	 */
	public boolean setPlayerControl(class_3222 sender, class_3222 target, PartyBoatControl control, boolean enabled) {
		PartyBoatSession session = this.getHostSessionForCommand(sender);
		if (session == null) {
			return false;
		}

		if (!session.contains(target.method_5667())) {
			sendError(sender, target.method_5477().getString() + " is not in your Party Boat session.");
			return false;
		}

		session.setControl(target.method_5667(), control, enabled);
		sendToSession(session, target.method_5477().getString() + " can " + (enabled ? "control " : "no longer control ")
				+ control.id() + ".");
		setNotice(sender, "Updated " + target.method_5477().getString() + ".");
		this.sendStateToSession(session);
		return true;
	}

	/**
	 * Host-only switch of one control for the whole session through setControlGloballyEnabled.
	 */
	public boolean setSessionControl(class_3222 sender, PartyBoatControl control, boolean enabled) {
		PartyBoatSession session = this.getHostSessionForCommand(sender);
		if (session == null) {
			return false;
		}

		session.setControlGloballyEnabled(control, enabled);
		sendToSession(session, control.id() + " input is now " + (enabled ? "enabled" : "disabled")
				+ " for this Party Boat.");
		setNotice(sender, "Updated " + control.id() + ".");
		this.sendStateToSession(session);
		return true;
	}

	/**
	 * Adds or removes one boat by entity id for the host. The boat must exist in some world and be
	 * ridden by a session member; an assigned boat is handed to removeBoat, otherwise it is
	 * assigned unless another session already holds it.
	 */
	public boolean toggleBoat(class_3222 sender, int entityId) {
		PartyBoatSession session = this.getHostSessionForCommand(sender);
		if (session == null) {
			return false;
		}

		Optional<class_10255> boat = this.findBoat(sender.method_5682(), entityId);
		if (boat.isEmpty()) {
			sendError(sender, "That boat is no longer available.");
			return false;
		}

		if (!this.isPartyMemberBoat(session, entityId)) {
			sendError(sender, "Only boats currently driven by Party Boat members can be managed.");
			return false;
		}

		if (session.hasAssignedBoat(entityId)) {
			return this.removeBoat(sender, entityId);
		}

		if (!this.tryAssignBoat(session, boat.get())) {
			sendError(sender, "That boat already belongs to another Party Boat session.");
			return false;
		}

		// While active, the new boat is mapped at once so beforeBoatTick drives it without waiting
		// for the next remap in tick.
		if (session.active()) {
			this.mapBoatEntity(session, entityId);
		}

		sendToSession(session, "Added boat #" + entityId + " to this Party Boat.");
		setNotice(sender, "Added boat #" + entityId + ".");
		this.sendStateToSession(session);
		return true;
	}

	/**
	 * Host-only; unassigns the boat and drops its recorded tick input and its boat-id entry, the
	 * latter only if it points at this session.
	 */
	public boolean removeBoat(class_3222 sender, int entityId) {
		PartyBoatSession session = this.getHostSessionForCommand(sender);
		if (session == null) {
			return false;
		}

		if (!session.hasAssignedBoat(entityId)) {
			sendError(sender, "That boat is not assigned to this Party Boat.");
			return false;
		}

		session.removeAssignedBoat(entityId);
		this.removeBoatMappingForEntity(session, entityId);
		sendToSession(session, "Removed boat #" + entityId + " from this Party Boat.");
		setNotice(sender, "Removed boat #" + entityId + ".");
		this.sendStateToSession(session);
		PartyBoatNetworking.sendState(sender);
		return true;
	}

	/**
	 * Dispatches a client action payload to the matching method. INVITE and SET_PLAYER_CONTROL
	 * first resolve the target UUID to an online player; a null UUID, an offline target or a
	 * missing control ends in an error and a state refresh instead. Unlisted actions do nothing.
	 */
	public void handleAction(class_3222 sender, PartyBoatActionPayload payload) {
		switch (payload.action()) {
			case REQUEST_STATE -> PartyBoatNetworking.sendState(sender);
			case CREATE -> this.create(sender);
			case INVITE -> {
				class_3222 target = payload.targetUuid() == null
						? null
						: this.getPlayer(sender.method_5682(), payload.targetUuid());
				if (target == null) {
					sendError(sender, "That player is not online.");
					PartyBoatNetworking.sendState(sender);
				} else {
					this.invite(sender, target);
				}
			}
			case ACCEPT -> this.accept(sender, payload.targetUuid());
			case LEAVE -> this.leave(sender);
			case SET_ACTIVE -> this.setActive(sender, payload.enabled());
			case SET_PLAYER_CONTROL -> {
				class_3222 target = payload.targetUuid() == null
						? null
						: this.getPlayer(sender.method_5682(), payload.targetUuid());
				if (target == null || payload.control() == null) {
					sendError(sender, "Cannot update that Party Boat control.");
					PartyBoatNetworking.sendState(sender);
				} else {
					this.setPlayerControl(sender, target, payload.control(), payload.enabled());
				}
			}
			case SET_SESSION_CONTROL -> {
				if (payload.control() == null) {
					sendError(sender, "Cannot update that Party Boat input.");
					PartyBoatNetworking.sendState(sender);
				} else {
					this.setSessionControl(sender, payload.control(), payload.enabled());
				}
			}
			case TOGGLE_BOAT -> this.toggleBoat(sender, payload.entityId());
			case REMOVE_BOAT -> this.removeBoat(sender, payload.entityId());
			default -> {
			}
		}
	}

	/**
	 * Builds the viewer's whole view: their session, its members and boats, other online players,
	 * invites and the stored notice. Outside a session the fields fall back to empty lists, -1, a
	 * zero mask and EMPTY input, and canCreate is true.
	 */
	public PartyBoatStatePayload createStatePayload(class_3222 viewer) {
		PartyBoatSession session = this.sessionsByPlayer.get(viewer.method_5667());
		List<PartyBoatStatePayload.Member> members = new ArrayList<>();
		boolean inSession = session != null;
		boolean host = inSession && session.hostUuid().equals(viewer.method_5667());
		String mode = inSession ? session.mode().id() : PartyBoatSessionMode.PARTY_BOAT.id();
		UUID hostUuid = inSession ? session.hostUuid() : null;
		// hostPlayer is null when the host is offline; displayName then shows the raw UUID.
		class_3222 hostPlayer = inSession ? this.getPlayer(viewer.method_5682(), session.hostUuid()) : null;
		String hostName = inSession ? displayName(hostPlayer, session.hostUuid()) : "";
		int boatEntityId = inSession ? this.displayedBoatId(viewer, session) : -1;
		boolean active = inSession && session.active();
		// Controls are armable whenever at least one member boat is assigned to the session.
		boolean canActivate = host && session.hasAssignedBoats();
		int disabledControls = inSession ? PartyBoatStatePayload.mask(session.disabledControls()) : 0;
		PartyBoatInputState combinedInput = inSession ? session.combinedInput() : PartyBoatInputState.EMPTY;
		List<Integer> assignedBoatEntityIds = inSession ? this.assignedBoatIds(viewer, session) : List.of();
		List<Integer> controlledBoatEntityIds = inSession ? this.controlledBoatIds(viewer, session) : List.of();
		// Only the host receives the list of manageable member boats.
		List<PartyBoatStatePayload.BoatInfo> memberBoats = host ? this.memberBoatInfos(session) : List.of();

		if (inSession) {
			for (Map.Entry<UUID, PartyBoatSession.MemberState> entry : session.members().entrySet()) {
				class_3222 member = this.getPlayer(viewer.method_5682(), entry.getKey());
				members.add(new PartyBoatStatePayload.Member(
						entry.getKey(),
						displayName(member, entry.getKey()),
						PartyBoatStatePayload.mask(entry.getValue().controls()),
						entry.getValue().input()));
			}
		}

		List<PartyBoatStatePayload.OnlinePlayer> onlinePlayers = new ArrayList<>();
		// Every online player except the viewer, each flagged with whether they already belong to
		// a session.
		for (class_3222 player : viewer.method_5682().method_3760().method_14571()) {
			if (!player.method_5667().equals(viewer.method_5667())) {
				onlinePlayers.add(new PartyBoatStatePayload.OnlinePlayer(
						player.method_5667(),
						player.method_5477().getString(),
						this.isInSession(player)));
			}
		}

		List<PartyBoatStatePayload.PendingInviteInfo> pendingInviteInfos = new ArrayList<>();
		LinkedHashMap<UUID, PendingInvite> pendingForViewer = this.pendingInvites.get(viewer.method_5667());
		if (pendingForViewer != null) {
			// Invites from hosts now offline are skipped, so the has-invite flag and first inviter
			// name below cover online hosts only.
			for (UUID pendingHostUuid : pendingForViewer.keySet()) {
				class_3222 pendingHost = this.getPlayer(viewer.method_5682(), pendingHostUuid);
				if (pendingHost != null) {
					pendingInviteInfos.add(new PartyBoatStatePayload.PendingInviteInfo(
							pendingHostUuid,
							pendingHost.method_5477().getString()));
				}
			}
		}

		boolean canCreate = !inSession;
		String notice = this.notices.getOrDefault(viewer.method_5667(), "");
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
				pendingInviteInfos,
				!pendingInviteInfos.isEmpty(),
				pendingInviteInfos.isEmpty() ? "" : pendingInviteInfos.getFirst().hostName(),
				canCreate,
				notice
		);
	}

	/**
	 * Prints a chat summary of the player's session; returns false when the player is in none.
	 */
	public boolean status(class_3222 player) {
		PartyBoatSession session = this.sessionsByPlayer.get(player.method_5667());
		if (session == null) {
			player.method_7353(class_2561.method_43470("You are not in a Party Boat session."), false);
			return false;
		}

		class_3222 host = this.getPlayer(player.method_5682(), session.hostUuid());
		player.method_7353(class_2561.method_43470("Party Boat status:"), false);
		player.method_7353(class_2561.method_43470("Mode: " + session.mode().displayName()), false);
		player.method_7353(class_2561.method_43470("Host: " + displayName(host, session.hostUuid())), false);
		player.method_7353(class_2561.method_43470("Active: " + session.active()), false);
		player.method_7353(class_2561.method_43470("Boat entity id: " + this.displayedBoatId(player, session)), false);
		player.method_7353(class_2561.method_43470("Assigned boats: " + this.assignedBoatIds(player, session)), false);
		player.method_7353(class_2561.method_43470("Disabled inputs: " + session.disabledControlsDebugString()), false);
		player.method_7353(class_2561.method_43470("Combined input: " + session.combinedInput().debugString()), false);
		player.method_7353(class_2561.method_43470("Members (" + session.members().size() + "):"), false);
		for (Map.Entry<UUID, PartyBoatSession.MemberState> entry : session.members().entrySet()) {
			class_3222 member = this.getPlayer(player.method_5682(), entry.getKey());
			player.method_7353(class_2561.method_43470("- " + displayName(member, entry.getKey())
					+ " role=" + entry.getValue().roleDisplay()
					+ " controls=" + PartyBoatSession.controlsDebugString(entry.getValue().controls())
					+ " input=" + entry.getValue().input().debugString()), false);
		}
		return true;
	}

	/**
	 * Stores one member's input and pushes the new combined input; input from players outside any
	 * session is ignored.
	 */
	public void setInput(class_3222 player, PartyBoatInputState input) {
		PartyBoatSession session = this.sessionsByPlayer.get(player.method_5667());
		if (session == null) {
			return;
		}

		session.setInput(player.method_5667(), input);
		this.sendCombinedInputToSession(session);
	}

	/**
	 * Runs once per server tick over every session. A session whose host is offline is removed
	 * through the iterator. Otherwise boats no member rides are detached and vanished ones pruned,
	 * with state sent only if the assignment changed. For an active session with boats left, each
	 * member-controlled boat gets the combined input recorded and applied, then the input goes to
	 * the drivers.
	 */
	public void tick(MinecraftServer server) {
		this.updateLastRiddenBoats(server);
		// Clearing here means afterBoatTick only replays input set during this tick.
		this.tickInputsByBoatId.clear();
		Iterator<PartyBoatSession> iterator = this.sessionsByHost.values().iterator();

		while (iterator.hasNext()) {
			PartyBoatSession session = iterator.next();
			class_3222 host = this.getPlayer(server, session.hostUuid());
			if (host == null) {
				this.removeSession(iterator, session, "The Party Boat host disconnected.");
				continue;
			}

			boolean changed = false;

			if (this.syncMemberBoats(session)) {
				changed = true;
			}

			// Comparing counts catches pruning done inside collectAssignedPartyBoats: with 3
			// assigned and 1 gone, 2 remain and the session is marked changed.
			int assignedCountBefore = session.assignedBoatEntityIds().size();
			List<class_10255> assignedBoats = this.collectAssignedPartyBoats(server, session, true);
			if (session.assignedBoatEntityIds().size() != assignedCountBefore) {
				changed = true;
			}

			// Nothing to drive; the session keeps its active flag as it is.
			if (assignedBoats.isEmpty()) {
				if (changed) {
					this.sendStateToSession(session);
				}
				continue;
			}

			// Remapping each tick removes boat-id entries for boats dropped above.
			if (session.active()) {
				this.mapAssignedBoats(session, assignedBoats);
			}

			if (changed) {
				this.sendStateToSession(session);
			}

			if (!session.active()) {
				continue;
			}

			PartyBoatInputState input = session.combinedInput();
			List<class_10255> memberControlledBoats = this.memberControlledBoats(session, assignedBoats);
			for (class_10255 boat : memberControlledBoats) {
				this.tickInputsByBoatId.put(boat.method_5628(), input);
				boat.method_64487(input.left(), input.right(), input.forward(), input.back());
			}
			this.sendCombinedInputToSession(session, memberControlledBoats, input);
		}
	}

	/**
	 * Applies the combined input just before a boat's own tick, only for a mapped boat of an
	 * active session that method_31481 does not flag and that a member controls.
	 */
	public void beforeBoatTick(class_10255 boat) {
		PartyBoatSession session = this.sessionsByBoatId.get(boat.method_5628());
		if (session == null || !session.active() || boat.method_31481()) {
			return;
		}

		if (!this.isMemberControllingBoat(session, boat)) {
			return;
		}

		PartyBoatInputState input = session.combinedInput();
		// Recorded so afterBoatTick applies the same flags again after the boat's tick.
		this.tickInputsByBoatId.put(boat.method_5628(), input);
		boat.method_64487(input.left(), input.right(), input.forward(), input.back());
	}

	/**
	 * Re-applies the flags recorded for this boat in the current tick; boats with no record are
	 * left untouched.
	 */
	public void afterBoatTick(class_10255 boat) {
		PartyBoatInputState input = this.tickInputsByBoatId.get(boat.method_5628());
		if (input != null) {
			boat.method_64487(input.left(), input.right(), input.forward(), input.back());
		}
	}

	/**
	 * For a player outside any session, removes invites sent to them and invites they sent, then
	 * drops emptied maps. A disconnecting host closes the session; a member is removed without a
	 * state packet to themselves.
	 */
	public void onDisconnect(class_3222 player) {
		PartyBoatSession session = this.sessionsByPlayer.get(player.method_5667());
		if (session == null) {
			this.pendingInvites.remove(player.method_5667());
			this.pendingInvites.values().forEach(invites -> invites.remove(player.method_5667()));
			this.pendingInvites.values().removeIf(Map::isEmpty);
			return;
		}

		if (session.hostUuid().equals(player.method_5667())) {
			this.destroySession(session, "The host disconnected. Party Boat session closed.");
			return;
		}

		this.removeMemberFromSession(session, player,
				player.method_5477().getString() + " disconnected and left the Party Boat session.",
				false);
	}

	public void onWorldChange(class_3222 player) {
		PartyBoatSession session = this.sessionsByPlayer.get(player.method_5667());
		if (session == null) {
			return;
		}

		// The host changing world closes the session; any other member just leaves it.
		if (session.hostUuid().equals(player.method_5667())) {
			this.destroySession(session, "The host changed world. Party Boat session closed.");
		} else {
			// Unlike a disconnect, the member leaving here still gets a state packet.
			this.removeMemberFromSession(session, player,
					player.method_5477().getString() + " changed world and left the Party Boat session.",
					true);
		}
	}

	/**
	 * Empties every index, invite and notice; combinedInputSequence is not reset, so numbering
	 * continues.
	 */
	public void clear() {
		this.pendingInvites.clear();
		this.sessionsByHost.clear();
		this.sessionsByPlayer.clear();
		this.sessionsByBoatId.clear();
		this.tickInputsByBoatId.clear();
		this.lastBoatByPlayer.clear();
		this.notices.clear();
	}

	/**
	 * True only for boats mapped to an active session.
	 */
	public boolean isPartyBoat(class_10255 boat) {
		return this.sessionsByBoatId.containsKey(boat.method_5628());
	}

	/**
	 * Indexes a session under its host, under each current member, and under its boat id when
	 * already active.
	 */
	private void registerSession(PartyBoatSession session) {
		this.sessionsByHost.put(session.hostUuid(), session);
		for (UUID memberUuid : session.members().keySet()) {
			this.sessionsByPlayer.put(memberUuid, session);
		}
		if (session.active()) {
			this.sessionsByBoatId.put(session.boatEntityId(), session);
		}
	}

	/**
	 * Closes a session for leave, onDisconnect and onWorldChange. The reason goes out while
	 * members are still known, online members are collected, the host's invites are withdrawn and
	 * all indexes go; each former member then gets state showing them outside a session.
	 */
	private void destroySession(PartyBoatSession session, String reason) {
		this.sendToSession(session, reason);
		List<class_3222> oldMembers = this.playersInSession(session);
		this.removeInvitesFromHost(session.hostUuid());
		this.removeIndexes(session);
		for (class_3222 member : oldMembers) {
			PartyBoatNetworking.sendState(member);
		}
	}

	/**
	 * Removes one member from the session and from the member index, then tells the rest;
	 * sendStateToRemovedPlayer decides whether the removed player gets a state packet.
	 */
	private void removeMemberFromSession(PartyBoatSession session, class_3222 player, String reason,
			boolean sendStateToRemovedPlayer) {
		session.removeMember(player.method_5667());
		this.sessionsByPlayer.remove(player.method_5667());
		setNotice(player, "Left the session.");
		this.sendToSession(session, reason);
		this.sendStateToSession(session);
		if (sendStateToRemovedPlayer) {
			PartyBoatNetworking.sendState(player);
		}
	}

	/**
	 * Counterpart of destroySession for use inside tick's loop: the host entry is removed through
	 * the iterator, since removing from sessionsByHost directly while iterating its values would
	 * make the iterator throw ConcurrentModificationException.
	 */
	private void removeSession(Iterator<PartyBoatSession> iterator, PartyBoatSession session, String reason) {
		this.sendToSession(session, reason);
		List<class_3222> oldMembers = this.playersInSession(session);
		this.removeInvitesFromHost(session.hostUuid());
		iterator.remove();
		for (UUID memberUuid : session.members().keySet()) {
			this.sessionsByPlayer.remove(memberUuid);
		}
		this.removeBoatMappingsForSession(session);
		for (class_3222 member : oldMembers) {
			PartyBoatNetworking.sendState(member);
		}
	}

	/**
	 * Removes the host entry, every member entry and all boat mappings of the session.
	 */
	private void removeIndexes(PartyBoatSession session) {
		this.sessionsByHost.remove(session.hostUuid());
		for (UUID memberUuid : session.members().keySet()) {
			this.sessionsByPlayer.remove(memberUuid);
		}
		this.removeBoatMappingsForSession(session);
	}

	/**
	 * Withdraws this host's invite from every invited player and drops any invite map left empty.
	 */
	private void removeInvitesFromHost(UUID hostUuid) {
		this.pendingInvites.values().forEach(invites -> invites.remove(hostUuid));
		this.pendingInvites.values().removeIf(Map::isEmpty);
	}

	/**
	 * Ids are gathered first and removed afterwards because removing from sessionsByBoatId while
	 * iterating its entry set would fail. The reference comparison matches only this session
	 * object.
	 */
	private void removeBoatMappingsForSession(PartyBoatSession session) {
		List<Integer> boatIds = new ArrayList<>();
		for (Map.Entry<Integer, PartyBoatSession> entry : this.sessionsByBoatId.entrySet()) {
			if (entry.getValue() == session) {
				boatIds.add(entry.getKey());
			}
		}
		for (int boatId : boatIds) {
			this.sessionsByBoatId.remove(boatId);
			this.tickInputsByBoatId.remove(boatId);
		}
	}

	/**
	 * Mappings are removed before deactivate so isPartyBoat and beforeBoatTick stop matching this
	 * session's boats; the host also gets the message as a notice.
	 */
	private void deactivateSession(PartyBoatSession session, String message) {
		this.removeBoatMappingsForSession(session);
		session.deactivate();
		this.sendToSession(session, message);
		class_3222 host = this.getPlayer(PartyBoatMod.SERVER, session.hostUuid());
		if (host != null) {
			setNotice(host, message);
		}
		this.sendStateToSession(session);
	}

	private boolean isInSession(class_3222 player) {
		return this.sessionsByPlayer.containsKey(player.method_5667());
	}

	/**
	 * Returns the sender's session only if the sender hosts it; otherwise reports the error and
	 * returns null, and callers then return false.
	 */
	private PartyBoatSession getHostSessionForCommand(class_3222 sender) {
		PartyBoatSession session = this.sessionsByPlayer.get(sender.method_5667());
		if (session == null) {
			sendError(sender, "You are not in a Party Boat session.");
			return null;
		}

		if (!session.hostUuid().equals(sender.method_5667())) {
			sendError(sender, "Only the host can change Party Boat controls.");
			return null;
		}

		return session;
	}

	/**
	 * The player's current vehicle from method_5854, if it is a class_10255.
	 */
	private Optional<class_10255> getRiddenBoat(class_3222 player) {
		class_1297 vehicle = player.method_5854();
		return vehicle instanceof class_10255 boat ? Optional.of(boat) : Optional.empty();
	}

	private Optional<class_10255> preferredHostBoat(class_3222 host) {
		Optional<class_10255> currentBoat = this.getRiddenBoat(host);
		if (currentBoat.isPresent()) {
			return currentBoat;
		}

		Integer lastBoatId = this.lastBoatByPlayer.get(host.method_5667());
		if (lastBoatId != null && host.method_5682() != null) {
			return this.findBoat(host.method_5682(), lastBoatId);
		}

		return Optional.empty();
	}

	/**
	 * Looks the id up in each world in turn and returns the first class_10255 found; an id naming
	 * another entity type counts as absent.
	 */
	private Optional<class_10255> findBoat(MinecraftServer server, int boatEntityId) {
		for (class_3218 world : server.method_3738()) {
			class_1297 entity = world.method_8469(boatEntityId);
			if (entity instanceof class_10255 boat) {
				return Optional.of(boat);
			}
		}
		return Optional.empty();
	}

	/**
	 * Records for each online player the id of the boat they ride; players not riding keep their
	 * previous entry.
	 */
	private void updateLastRiddenBoats(MinecraftServer server) {
		for (class_3222 player : server.method_3760().method_14571()) {
			this.getRiddenBoat(player).ifPresent(boat -> this.lastBoatByPlayer.put(player.method_5667(), boat.method_5628()));
		}
	}

	/**
	 * Null when the server is null or the player is not online.
	 */
	private class_3222 getPlayer(MinecraftServer server, UUID uuid) {
		return server == null ? null : server.method_3760().method_14602(uuid);
	}

	/**
	 * Falls back to the UUID string for offline players.
	 */
	private String displayName(class_3222 player, UUID uuid) {
		return player == null ? uuid.toString() : player.method_5477().getString();
	}

	private int displayedBoatId(class_3222 viewer, PartyBoatSession session) {
		return session.boatEntityId();
	}

	private List<Integer> assignedBoatIds(class_3222 viewer, PartyBoatSession session) {
		return session.assignedBoatIdsSnapshot();
	}

	/**
	 * Ids of assigned boats a member currently controls, read without pruning; empty while the
	 * session is inactive.
	 */
	private List<Integer> controlledBoatIds(class_3222 viewer, PartyBoatSession session) {
		List<Integer> boatIds = new ArrayList<>();
		if (!session.active()) {
			return boatIds;
		}

		for (class_10255 boat : this.memberControlledBoats(session, this.collectAssignedPartyBoats(viewer.method_5682(), session, false))) {
			boatIds.add(boat.method_5628());
		}
		return boatIds;
	}

	/**
	 * The boats the host can manage: one per session member currently riding a boat.
	 */
	private List<PartyBoatStatePayload.BoatInfo> memberBoatInfos(PartyBoatSession session) {
		// seenBoatIds stops a boat shared by two members from being listed twice; the first member
		// in iteration order names its label.
		List<PartyBoatStatePayload.BoatInfo> boats = new ArrayList<>();
		Set<Integer> seenBoatIds = new HashSet<>();
		for (Map.Entry<UUID, PartyBoatSession.MemberState> entry : session.members().entrySet()) {
			class_3222 player = this.getPlayer(PartyBoatMod.SERVER, entry.getKey());
			if (player == null) {
				continue;
			}

			Optional<class_10255> boat = this.getRiddenBoat(player);
			if (boat.isEmpty()) {
				continue;
			}

			int boatId = boat.get().method_5628();
			if (!seenBoatIds.add(boatId)) {
				continue;
			}

			String label = player.method_5477().getString() + " - " + boat.get().method_31480().method_7964().getString();
			boats.add(new PartyBoatStatePayload.BoatInfo(boatId, label, session.hasAssignedBoat(boatId)));
		}
		return boats;
	}

	/**
	 * Resolves the assigned ids to live boats in assignment order. A boat not found or flagged by
	 * method_31481 is skipped, and with pruneMissing it is also unassigned and unmapped.
	 */
	private List<class_10255> collectAssignedPartyBoats(MinecraftServer server, PartyBoatSession session, boolean pruneMissing) {
		List<class_10255> boats = new ArrayList<>();
		for (int boatId : session.assignedBoatIdsSnapshot()) {
			Optional<class_10255> boat = this.findBoat(server, boatId);
			if (boat.isPresent() && !boat.get().method_31481()) {
				boats.add(boat.get());
			} else if (pruneMissing) {
				session.removeAssignedBoat(boatId);
				this.removeBoatMappingForEntity(session, boatId);
			}
		}
		return boats;
	}

	/**
	 * Fails if this session already has the boat or another session maps or holds it; only
	 * otherwise is it assigned.
	 */
	private boolean tryAssignBoat(PartyBoatSession session, class_10255 boat) {
		if (session.hasAssignedBoat(boat.method_5628())) {
			return false;
		}

		PartyBoatSession existing = this.sessionUsingBoat(boat.method_5628(), session);
		if (existing != null && existing != session) {
			return false;
		}

		session.assignBoat(boat);
		return true;
	}

	/**
	 * Checks the active boat index first, then every session's assignments, skipping
	 * ignoredSession; returns null when no other session uses the boat.
	 */
	private PartyBoatSession sessionUsingBoat(int boatId, PartyBoatSession ignoredSession) {
		PartyBoatSession activeSession = this.sessionsByBoatId.get(boatId);
		if (activeSession != null && activeSession != ignoredSession) {
			return activeSession;
		}

		for (PartyBoatSession session : this.sessionsByHost.values()) {
			if (session != ignoredSession && session.hasAssignedBoat(boatId)) {
				return session;
			}
		}
		return null;
	}

	/**
	 * Clears the session's old mappings and maps exactly the given boats.
	 */
	private void mapAssignedBoats(PartyBoatSession session, List<class_10255> boats) {
		this.removeBoatMappingsForSession(session);
		for (class_10255 boat : boats) {
			this.mapBoatEntity(session, boat.method_5628());
		}
	}

	private void mapBoatEntity(PartyBoatSession session, int boatId) {
		this.sessionsByBoatId.put(boatId, session);
	}

	/**
	 * Removes the boat-id entry only if it points at this session, so another session's mapping
	 * survives; the recorded tick input for the boat goes either way.
	 */
	private void removeBoatMappingForEntity(PartyBoatSession session, int boatId) {
		if (this.sessionsByBoatId.get(boatId) == session) {
			this.sessionsByBoatId.remove(boatId);
		}
		this.tickInputsByBoatId.remove(boatId);
	}

	/**
	 * Chat message to each online member; offline members are skipped.
	 */
	private void sendToSession(PartyBoatSession session, String message) {
		for (UUID memberUuid : session.members().keySet()) {
			class_3222 member = this.getPlayer(PartyBoatMod.SERVER, memberUuid);
			if (member != null) {
				member.method_7353(class_2561.method_43470(message), false);
			}
		}
	}

	/**
	 * State packet to each online member, then the combined input, which is only sent for active
	 * sessions.
	 */
	private void sendStateToSession(PartyBoatSession session) {
		for (class_3222 member : playersInSession(session)) {
			PartyBoatNetworking.sendState(member);
		}
		this.sendCombinedInputToSession(session);
	}

	/**
	 * Gathers assigned boats without pruning and sends the current combined input.
	 */
	private void sendCombinedInputToSession(PartyBoatSession session) {
		this.sendCombinedInputToSession(session, this.collectAssignedPartyBoats(PartyBoatMod.SERVER, session, false), session.combinedInput());
	}

	/**
	 * Does nothing while inactive. Sends one packet per boat whose method_5642 entity is a session
	 * member, all sharing one sequence number; null boats are looked up here.
	 */
	private void sendCombinedInputToSession(PartyBoatSession session, List<class_10255> boats, PartyBoatInputState input) {
		if (!session.active()) {
			return;
		}

		List<class_10255> activeBoats = boats == null ? this.collectAssignedPartyBoats(PartyBoatMod.SERVER, session, false) : boats;
		// The counter rises even when no boat below qualifies.
		long sequence = ++this.combinedInputSequence;
		for (class_10255 boat : activeBoats) {
			if (boat.method_5642() instanceof class_3222 player && session.contains(player.method_5667())) {
				PartyBoatNetworking.sendCombinedInput(player, boat.method_5628(), sequence, input);
			}
		}
	}

	/**
	 * Keeps the order of the given list.
	 */
	private List<class_10255> memberControlledBoats(PartyBoatSession session, List<class_10255> boats) {
		List<class_10255> controlled = new ArrayList<>();
		for (class_10255 boat : boats) {
			if (this.isMemberControllingBoat(session, boat)) {
				controlled.add(boat);
			}
		}
		return controlled;
	}

	/**
	 * A boat counts as member-controlled only if it is assigned, its method_5642 entity is a
	 * class_3222 belonging to the session, and that player's method_5854 vehicle is this very
	 * boat.
	 */
	private boolean isMemberControllingBoat(PartyBoatSession session, class_10255 boat) {
		class_1309 controller = boat.method_5642();
		return session.hasAssignedBoat(boat.method_5628())
				&& controller instanceof class_3222 player
				&& session.contains(player.method_5667())
				&& player.method_5854() == boat;
	}

	/**
	 * Detaches assigned boats that are no longer ridden by any session member.
	 * Returns true when the session's assigned boats changed.
	 */
	private boolean syncMemberBoats(PartyBoatSession session) {
		boolean changed = false;
		Set<Integer> currentBoatIds = new HashSet<>();
		for (class_10255 boat : this.memberRiddenBoats(session)) {
			currentBoatIds.add(boat.method_5628());
		}

		// An assigned boat stays only if an online member rides it now: with 4 and 9 assigned and
		// members riding 9 and 12, only 9 stays.
		for (int boatId : session.assignedBoatIdsSnapshot()) {
			if (!currentBoatIds.contains(boatId)) {
				session.removeAssignedBoat(boatId);
				this.removeBoatMappingForEntity(session, boatId);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * One ridden boat per session member (first member wins when members share a boat).
	 */
	private List<class_10255> memberRiddenBoats(PartyBoatSession session) {
		List<class_10255> boats = new ArrayList<>();
		Set<Integer> seen = new HashSet<>();
		for (UUID memberUuid : session.members().keySet()) {
			// Offline members contribute no boat.
			class_3222 member = this.getPlayer(PartyBoatMod.SERVER, memberUuid);
			if (member == null) {
				continue;
			}
			Optional<class_10255> boat = this.getRiddenBoat(member);
			if (boat.isPresent() && seen.add(boat.get().method_5628())) {
				boats.add(boat.get());
			}
		}
		return boats;
	}

	/**
	 * True when some online member currently rides the boat with this id.
	 */
	private boolean isPartyMemberBoat(PartyBoatSession session, int boatId) {
		for (class_10255 boat : this.memberRiddenBoats(session)) {
			if (boat.method_5628() == boatId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Online members only, in member-map order.
	 */
	private List<class_3222> playersInSession(PartyBoatSession session) {
		List<class_3222> players = new ArrayList<>();
		for (UUID memberUuid : session.members().keySet()) {
			class_3222 member = this.getPlayer(PartyBoatMod.SERVER, memberUuid);
			if (member != null) {
				players.add(member);
			}
		}
		return players;
	}

	/**
	 * Reports an error three ways: a chat line, a stored notice and a state refresh that carries
	 * the notice.
	 */
	private void sendError(class_3222 player, String message) {
		player.method_7353(class_2561.method_43470(message), false);
		setNotice(player, message);
		PartyBoatNetworking.sendState(player);
	}

	/**
	 * Ignores a null player.
	 */
	private void setNotice(class_3222 player, String message) {
		if (player != null) {
			this.notices.put(player.method_5667(), message);
		}
	}

	/**
	 * Holds the inviting host's UUID, the same value used as its key in the inner invite map.
	 */
	private record PendingInvite(UUID hostUuid) {
	}
}
