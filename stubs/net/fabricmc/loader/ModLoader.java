// Stand-in for Fabric Loader's start-up on a client: reads each fabric.mod.json on the classpath and runs its entrypoints.
package net.fabricmc.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ModLoader {
	private ModLoader() {
	}

	/** Every mod's "main" entrypoints run before any "client" one. */
	public static void loadClient() throws IOException, ReflectiveOperationException {
		List<JsonObject> entrypoints = new ArrayList<>();
		for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				entrypoints.add(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints"));
			}
		}
		for (JsonObject mod : entrypoints) {
			for (Object entrypoint : create(mod, "main")) {
				((ModInitializer) entrypoint).onInitialize();
			}
		}
		for (JsonObject mod : entrypoints) {
			for (Object entrypoint : create(mod, "client")) {
				((ClientModInitializer) entrypoint).onInitializeClient();
			}
		}
	}

	private static List<Object> create(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
		List<Object> created = new ArrayList<>();
		if (entrypoints != null && entrypoints.has(kind)) {
			for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
				// Each entry must be a class-name string whose public no-argument constructor
				// makes the entrypoint. Fabric Loader also accepts entries that are objects naming
				// an adapter and a value, as well as field or method references.
				created.add(Class.forName(className.getAsString()).getConstructor().newInstance());
			}
		}
		return created;
	}
}
