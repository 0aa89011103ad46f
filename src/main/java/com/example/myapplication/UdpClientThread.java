/*
 * Runs one request-and-reply exchange on its own thread and reports back only through the handler,
 * so the UI thread never waits on the network. Messages arrive in this order: a state once the
 * datagram is sent, one message per reply, an error state if anything throws, and always a final
 * end message.
 */
package com.example.myapplication;

import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one GBK message by UDP to address:port, then hands every reply to the handler
 * (UPDATE_MSG) until no reply comes for 25 s, shorter than UdpSend's 30 s resend cycle. State
 * texts go to UPDATE_STATE; UPDATE_END is sent when the thread stops.
 */
public class UdpClientThread extends Thread {
    private String dstAddress;
    private int dstPort;
    private UdpSend.UdpClientHandler handler;
    private String message;

    public UdpClientThread(String address, int port, UdpSend.UdpClientHandler handler, String message) {
        super();
        dstAddress = address;
        dstPort = port;
        this.handler = handler;
        this.message = message;
    }

    private void sendState(String state) {
        // Message.obtain takes a message from the pool, and the state text travels in its obj
        // field.
        handler.sendMessage(Message.obtain(handler, UdpSend.UdpClientHandler.UPDATE_STATE, state));
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // The timeout applies to each receive call, so the 25 s count restarts after every
            // reply.
            socket.setSoTimeout(25000);
            byte[] buf = message.getBytes("GBK");
            socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(dstAddress), dstPort));
            sendState("connected");
            while (true) {
                // A fresh 1024-byte buffer is made on each pass. A longer datagram is cut to 1024
                // bytes, and getLength limits decoding to the bytes that arrived.
                byte[] inBuf = new byte[1024];
                DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);
                // Throws SocketTimeoutException after 25 s without a reply, which ends the thread.
                socket.receive(inPacket);
                String line = new String(inPacket.getData(), 0, inPacket.getLength(), "GBK");
                handler.sendMessage(Message.obtain(handler, UdpSend.UdpClientHandler.UPDATE_MSG, line));
            }
        } catch (Exception e) {
            // The usual way out is the receive timeout, so when replies stop UPDATE_STATE also
            // carries the SocketTimeoutException text.
            sendState(e.toString());
        } finally {
            if (socket != null) {
                socket.close();
            }
            // Sent in finally, after the socket closes, so the handler always learns that the
            // thread is over.
            handler.sendEmptyMessage(UdpSend.UdpClientHandler.UPDATE_END);
        }
    }
}
