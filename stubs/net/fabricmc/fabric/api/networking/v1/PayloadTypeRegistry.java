// Stand-in for Fabric API's PayloadTypeRegistry: each payload id's codec, for one direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
	private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

	private PayloadTypeRegistry() {
	}

	public static PayloadTypeRegistry playC2S() {
		return C2S;
	}

	public static PayloadTypeRegistry playS2C() {
		return S2C;
	}

	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
		if (this.codecs.putIfAbsent(id, codec) != null) {
			throw new IllegalArgumentException("Payload " + id.id() + " is already registered");
		}
	}

	/** Host side: the bytes that the payload's registered codec writes. */
	@SuppressWarnings("unchecked")
	public byte[] encode(class_8710 payload) {
		class_9129 buf = new class_9129(Unpooled.buffer());
		((class_9139<class_9129, class_8710>) this.codec(payload.method_56479())).encode(buf, payload);
		return ByteBufUtil.getBytes(buf.buf);
	}

	/** Host side: the payload that the codec registered for id reads back from bytes, which it must use up. */
	public class_8710 decode(class_8710.class_9154<?> id, byte[] bytes) {
		class_9129 buf = new class_9129(Unpooled.wrappedBuffer(bytes));
		class_8710 payload = (class_8710) this.codec(id).decode(buf);
		if (buf.buf.isReadable()) {
			throw new IllegalStateException("Payload " + id.id() + " left " + buf.buf.readableBytes() + " bytes unread");
		}
		return payload;
	}

	private class_9139<? super class_9129, ?> codec(class_8710.class_9154<?> id) {
		class_9139<? super class_9129, ?> codec = this.codecs.get(id);
		if (codec == null) {
			throw new IllegalArgumentException("Payload " + id.id() + " is not registered");
		}
		return codec;
	}
}
