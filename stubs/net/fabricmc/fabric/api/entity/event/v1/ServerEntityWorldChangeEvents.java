// Stand-in for Fabric API's ServerEntityWorldChangeEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Unlike Fabric, this stub has no AFTER_ENTITY_CHANGE_WORLD event.
 */
public final class ServerEntityWorldChangeEvents {
	public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_WORLD = new Event<>(listeners -> (player, origin, destination) -> listeners.forEach(listener -> listener.afterChangeWorld(player, origin, destination)));

	private ServerEntityWorldChangeEvents() {
	}

	@FunctionalInterface
	public interface AfterPlayerChange {
		void afterChangeWorld(class_3222 player, class_3218 origin, class_3218 destination);
	}
}
