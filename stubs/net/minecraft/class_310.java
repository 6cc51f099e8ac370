// Stand-in for Minecraft's MinecraftClient (class_310): the one client, joined to the integrated server as its local player.
package net.minecraft;

import java.util.Comparator;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public class_746 field_1724;
	public class_638 field_1687;
	public final class_315 field_1690 = new class_315();
	public class_437 currentScreen;
	private class_634 networkHandler;

	public static class_310 method_1551() {
		return INSTANCE;
	}

	public class_634 method_1562() {
		return this.networkHandler;
	}

	public void method_1507(class_437 screen) {
		this.currentScreen = screen;
		if (screen != null) {
			// Always 960 by 540 here, where Minecraft uses the window's scaled size.
			screen.init(this, 960, 540);
		}
	}

	public void execute(Runnable task) {
		task.run();
	}

	/** Host side: joins the integrated server as that player. */
	public void connect(class_3222 player) {
		this.networkHandler = new class_634(player);
		this.field_1724 = new class_746(player);
		this.field_1687 = new class_638(player);
	}

	/** Host side: whether this client is connected as that server player. */
	public boolean playsAs(class_3222 player) {
		return this.networkHandler != null && this.networkHandler.serverPlayer == player;
	}

	/** The connection's end is announced with its handler before the connection is dropped. */
	public void disconnect() {
		this.method_1507(null);
		if (this.networkHandler != null) {
			ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this.networkHandler, this);
		}
		this.networkHandler = null;
		this.field_1724 = null;
		this.field_1687 = null;
	}

	/** Host side: one client tick: the screen, then the end-of-tick event. */
	public void tick() {
		if (this.currentScreen != null) {
			this.currentScreen.method_25393();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Host side: draws the open screen and returns what it drew. */
	public class_332 render(int mouseX, int mouseY) {
		class_332 context = new class_332();
		if (this.currentScreen != null) {
			this.currentScreen.method_25394(context, mouseX, mouseY, 0.0F);
		}
		return context;
	}

	/** Host side: the first thing the open screen draws that matches, as a person would spot it. */
	public class_332.Drawn find(Predicate<class_332.Drawn> match) {
		return this.render(-1, -1).drawn.stream().filter(match).findFirst().orElseThrow(() -> new IllegalStateException("Not on the screen"));
	}

	public class_332.Drawn find(String text) {
		return this.find(drawn -> text.equals(drawn.text()));
	}

	/** Host side: of the strings drawn as text, the first in that order. */
	public class_332.Drawn find(Comparator<class_332.Drawn> order, String text) {
		return this.render(-1, -1).drawn.stream().filter(drawn -> text.equals(drawn.text())).min(order).orElseThrow(() -> new IllegalStateException(text + " is not on the screen"));
	}

	/** Host side: a mouse button pressed and released on the middle of what was drawn. */
	public void click(class_332.Drawn at, int button) {
		this.currentScreen.method_25402(at.x() + at.width() / 2.0, at.y() + at.height() / 2.0, button);
		if (this.currentScreen != null) {
			this.currentScreen.method_25406(at.x() + at.width() / 2.0, at.y() + at.height() / 2.0, button);
		}
	}

	/** Host side: the left button pressed on one drawn thing, dragged and released on another. */
	public void drag(class_332.Drawn from, class_332.Drawn to) {
		double toX = to.x() + to.width() / 2.0;
		double toY = to.y() + to.height() / 2.0;
		this.currentScreen.method_25402(from.x() + from.width() / 2.0, from.y() + from.height() / 2.0, 0);
		this.currentScreen.method_25403(toX, toY, 0, toX - from.x(), toY - from.y());
		this.currentScreen.method_25406(toX, toY, 0);
	}
}
