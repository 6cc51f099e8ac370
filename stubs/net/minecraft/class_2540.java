// Stand-in for Minecraft's PacketByteBuf (class_2540): var-ints, UUIDs and strings over a netty ByteBuf.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

/**
 * This stub wraps a ByteBuf in a public field, whereas Minecraft's buffer extends ByteBuf itself.
 */
public class class_2540 {
	private static final int MAX_STRING_LENGTH = 32767;
	public final ByteBuf buf;

	public class_2540(ByteBuf buf) {
		this.buf = buf;
	}

	public boolean readBoolean() {
		return this.buf.readBoolean();
	}

	public class_2540 method_52964(boolean value) {
		this.buf.writeBoolean(value);
		return this;
	}

	public int method_10816() {
		return (int) this.readVar(5);
	}

	public class_2540 method_10804(int value) {
		return this.writeVar(value & 0xFFFFFFFFL);
	}

	public long method_10792() {
		return this.readVar(10);
	}

	public class_2540 method_10791(long value) {
		return this.writeVar(value);
	}

	public UUID method_10790() {
		return new UUID(this.buf.readLong(), this.buf.readLong());
	}

	public class_2540 method_10797(UUID uuid) {
		this.buf.writeLong(uuid.getMostSignificantBits());
		this.buf.writeLong(uuid.getLeastSignificantBits());
		return this;
	}

	public String method_19772() {
		int length = this.method_10816();
		if (length < 0 || length > MAX_STRING_LENGTH * 3) {
			// Here a failure throws IllegalStateException, whereas Minecraft's buffer throws
			// DecoderException when reading and EncoderException when writing.
			throw new IllegalStateException("String of " + length + " bytes is out of range");
		}
		return this.buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
	}

	public class_2540 method_10814(String value) {
		if (value.length() > MAX_STRING_LENGTH) {
			throw new IllegalStateException("String longer than " + MAX_STRING_LENGTH + " characters");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		this.method_10804(bytes.length);
		this.buf.writeBytes(bytes);
		return this;
	}

	/** Seven bits a byte, low bits first; the high bit says another byte follows. */
	private long readVar(int maxBytes) {
		long value = 0;
		for (int i = 0; i < maxBytes; i++) {
			byte b = this.buf.readByte();
			value |= (long) (b & 0x7F) << (7 * i);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("Variable-length number longer than " + maxBytes + " bytes");
	}

	private class_2540 writeVar(long value) {
		while ((value & ~0x7FL) != 0) {
			this.buf.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		this.buf.writeByte((int) value);
		return this;
	}
}
