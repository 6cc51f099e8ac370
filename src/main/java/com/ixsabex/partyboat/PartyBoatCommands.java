/*
 * Registers a /partyboat command that takes no arguments and makes the server send
 * PartyBoatOpenScreenPayload to the player who ran it. register has to run during initialization
 * so the callback is hooked before commands are built.
 */
package com.ixsabex.partyboat;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public final class PartyBoatCommands {
	private PartyBoatCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register(PartyBoatCommands::registerCommands);
	}

	private static void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
		dispatcher.register(class_2170.method_9247("partyboat").executes((context) -> openFor(player(context.getSource()))));
	}

	private static int openFor(class_3222 player) {
		PartyBoatNetworking.openScreen(player);
		return 1;
	}

	/**
	 * If resolving the player throws, the CommandSyntaxException propagates out of the executes
	 * lambda and openFor is never called.
	 */
	private static class_3222 player(class_2168 source) throws CommandSyntaxException {
		return source.method_9207();
	}
}
