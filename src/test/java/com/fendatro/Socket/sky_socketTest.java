/*
 * Tests sky_socket framing between two instances on a loopback channel pair. The sender connects
 * with Connect, and the accepted channel is made non-blocking and handed to the receiver. Each
 * test sends with Send_SD and Send, then polls Recv and Recv_RD for one framed packet. Decode_RD
 * then checks it with the key set by Key_Set and fills m_iRecvCode, m_iRContLen and m_byAryCont,
 * so a packet decodes only when both sides hold the same key.
 */
package com.fendatro.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Packet framing, XOR mask and checksum between two sky_sockets over a loopback channel pair. */
public class sky_socketTest
{
	private ServerSocketChannel m_server;
	private sky_socket m_sender, m_receiver;

	@Before
	public void Open() throws Exception
	{
		m_server = ServerSocketChannel.open();
		m_server.bind(new InetSocketAddress("127.0.0.1", 0));
		m_sender = new sky_socket();
		m_sender.Connect("127.0.0.1", m_server.socket().getLocalPort());
		SocketChannel accepted = m_server.accept();
		// Non-blocking, so a read on the receiver's channel returns at once when nothing has
		// arrived, which the polling loops need.
		accepted.configureBlocking(false);
		m_receiver = new sky_socket();
		m_receiver.m_sck_sckchnl = accepted;
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 s for the sender's connect to finish before any test writes to it.
		while (!m_sender.Check_Connect() && System.currentTimeMillis() < end)
			Thread.sleep(5);
	}

	@After
	public void Close() throws Exception
	{
		m_sender.Close();
		m_receiver.Close();
		m_server.close();
	}

	private sky_socket_rd Transfer(sky_socket_sd sd) throws Exception
	{
		m_sender.Send_SD(sd);
		return Receive();
	}

	/** Sends what the sender holds and reads until a packet has arrived. */
	private sky_socket_rd Receive() throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		sky_socket_rd rd = null;
		while (rd == null && System.currentTimeMillis() < end)
		{
			// Each pass pushes out what the sender holds, reads what arrived and tries to cut one
			// packet; after 5 s without one, the assertion below fails.
			m_sender.Send();
			m_receiver.Recv();
			rd = m_receiver.Recv_RD();
			Thread.sleep(1);
		}
		assertNotNull("no packet arrived", rd);
		return rd;
	}

	@Test
	public void Masked_Packet_Round_Trips() throws Exception
	{
		byte[] key = {0x5a, (byte) 0xc3, 0x17};
		// Each side gets its own copy of the key array.
		m_sender.Key_Set(key.length, key.clone());
		m_receiver.Key_Set(key.length, key.clone());
		byte[] content = "帳號test01".getBytes("UTF-16LE");

		sky_socket_rd rd = Transfer(new sky_socket_sd(content.length, 200030, content));

		// m_iDLen is the content plus 8 bytes: the 16-byte UTF-16LE content here gives 24.
		assertEquals(content.length + 8, rd.m_iDLen);
		assertTrue(m_receiver.Decode_RD(rd));
		assertEquals(200030, m_receiver.m_iRecvCode);
		assertEquals(content.length, m_receiver.m_iRContLen);
		assertArrayEquals(content, m_receiver.m_byAryCont);
	}

	/** Before any key: nothing to send yet, then a packet of the content constructor goes out unmasked, little-endian. */
	@Test
	public void Content_Packet_Before_A_Key() throws Exception
	{
		m_sender.Send();
		// The content is the code 200008 followed by three bytes, so this constructor puts no code
		// of its own: m_iDLen is 7 + 4 = 11.
		byte[] content = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).putInt(200008).put(new byte[] {10, 20, 30}).array();

		sky_socket_rd rd = Transfer(new sky_socket_sd(content.length, content));

		assertEquals(content.length + 4, rd.m_iDLen);
		// A one-byte zero key leaves the bytes as sent, matching a sender that had no key.
		m_receiver.Key_Set(1, new byte[] {0});
		assertTrue(m_receiver.Decode_RD(rd));
		assertEquals(200008, m_receiver.m_iRecvCode);
		assertArrayEquals(new byte[] {10, 20, 30}, m_receiver.m_byAryCont);
	}

	/** A length header that arrives in two reads still frames the packet. */
	@Test
	public void Header_Split_Across_Reads() throws Exception
	{
		byte[] pack = new sky_socket_sd(3, 200008, new byte[] {1, 2, 3}).m_byAryPack;
		// Only the first two of the four length bytes go out first, and the loop waits until the
		// receiver has read something.
		m_sender.m_sck_sckchnl.write(ByteBuffer.wrap(pack, 0, 2));
		long end = System.currentTimeMillis() + 5000;
		while (m_receiver.Recv() <= 0 && System.currentTimeMillis() < end)
			Thread.sleep(1);
		m_sender.m_sck_sckchnl.write(ByteBuffer.wrap(pack, 2, pack.length - 2));
		sky_socket_rd rd = Receive();
		m_receiver.Key_Set(1, new byte[] {0});
		assertTrue(m_receiver.Decode_RD(rd));
		assertEquals(200008, m_receiver.m_iRecvCode);
		assertArrayEquals(new byte[] {1, 2, 3}, m_receiver.m_byAryCont);
	}

	@Test
	public void Other_Key_Fails_The_Checksum() throws Exception
	{
		// The keys differ in their second byte, so the receiver unmasks those bytes wrongly and
		// the checksum does not match.
		m_sender.Key_Set(2, new byte[] {1, 2});
		m_receiver.Key_Set(2, new byte[] {1, 3});
		byte[] content = {10, 20, 30, 40, 50};

		sky_socket_rd rd = Transfer(new sky_socket_sd(content.length, 200008, content));

		assertFalse(m_receiver.Decode_RD(rd));
	}
}
