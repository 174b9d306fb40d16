// Stand-in for Minecraft's ClientConnection (class_2535): frames over a loopback socket. A frame is a
// kind followed by its parts, each a string or a byte array.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class class_2535 implements AutoCloseable {
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	public class_2535(Socket socket) throws IOException {
		this.socket = socket;
		this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public synchronized void send(String kind, Object... parts) {
		try {
			out.writeUTF(kind);
			for (Object part : parts) {
				if (part instanceof byte[] bytes) {
					out.writeInt(bytes.length);
					out.write(bytes);
				} else {
					out.writeUTF(part.toString());
				}
			}
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public String readString() throws IOException {
		return in.readUTF();
	}

	public byte[] readBytes() throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	@Override
	public void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
}
