/*
 * Holds one live socket, taken from the first of several quote server addresses to answer, and
 * posts the framed replies it reads to the handler. connect() starts attempts to all addresses in
 * a SocketPool and starts the reader thread if none is running. readLoop takes the first channel
 * the pool yields, clears the pool, and publishes that channel so send() can use it. When the link
 * drops, or no channel comes within the wait, it pauses and has the pool try every address again
 * until close() sets closed. The object's monitor guards channel, connecting and address, and
 * send() waits on it while a connect is still under way.
 */
package com.galrero.mhdxh.download;

import android.os.Handler;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.SSLEncrypt;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * A framed connection to a quote server. Every reply is posted to the handler as
 * Message(100, cmd, seq, DownloadState); pushed quotes (184) go through MyApp.parsePushData first.
 * When no server answers, or a lost link comes back, -100 is posted with a text: the session is new
 * and the screen logs in again.
 */
public final class QuoteConnection {
    private final MyApp app;
    private final SocketPool pool = new SocketPool();
    private Handler handler;
    private String[] addrs = new String[0];
    private int addrCount;
    private SocketChannel channel;
    private String address = "";
    /**
     * Goes up by one each time readLoop adopts a new channel, so callers can tell one link from
     * the next.
     */
    public int socketId;
    private Thread reader;
    /**
     * Volatile because the reader thread reads it outside the lock.
     */
    private volatile boolean closed;
    /**
     * Set by connect() and cleared once a channel is adopted or the pool wait fails; send() only
     * waits while it is set.
     */
    private boolean connecting;

    public QuoteConnection(MyApp app) {
        this.app = app;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final String getAddress() {
        return address;
    }

    /**
     * The address array is cloned, so reconnect() keeps using these addresses even if the caller
     * later changes its array.
     */
    public final synchronized void connect(String[] addrs, int count) {
        this.addrs = addrs.clone();
        addrCount = count;
        closed = false;
        connecting = true;
        pool.closeAll();
        pool.connectAll(this.addrs, count);
        // Only one reader thread runs at a time; readLoop sets reader back to null when it exits,
        // so a later connect() starts a new one.
        if (reader == null) {
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop();
                }
            }, "QuoteConnection");
            reader.start();
        }
    }

    /**
     * Returns without sending when len is 0 or less, when it is interrupted, or when no channel
     * appears within about 3000 ms of 100 ms waits.
     */
    public final void send(byte[] data, int len) {
        if (len <= 0) {
            return;
        }
        SocketChannel ch;
        synchronized (this) {
            long begin = System.currentTimeMillis();
            // A request sent while connect() is still opening the link waits for it a little.
            while (channel == null && connecting && !closed && System.currentTimeMillis() - begin < 3000) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // The channel is copied under the lock so the write runs outside it, and a slow write
            // does not block close() or readLoop.
            ch = channel;
        }
        if (ch == null) {
            return;
        }
        try {
            // Locking on the channel keeps frames written from different threads from
            // interleaving.
            synchronized (ch) {
                ByteBuffer buf = ByteBuffer.wrap(data, 0, len);
                while (buf.hasRemaining()) {
                    ch.write(buf);
                }
            }
        } catch (IOException e) {
            // Closing the channel makes the reader's blocked read fail, so readLoop treats the
            // link as dropped and reconnects.
            closeQuietly(ch);
        }
    }

    public final void close() {
        SocketChannel ch;
        synchronized (this) {
            closed = true;
            ch = channel;
            channel = null;
            // Wakes any send() that is waiting so it sees closed and gives up.
            notifyAll();
        }
        closeQuietly(ch);
        pool.closeAll();
    }

    private void readLoop() {
        boolean lost = false;
        while (!closed) {
            SocketHolder holder = new SocketHolder();
            // If no channel comes within 10000 ms, senders stop waiting, -100 is posted, and after
            // 3 s the pool tries every address again.
            if (!pool.takeChannel(holder, 10000)) {
                synchronized (this) {
                    connecting = false;
                    notifyAll();
                }
                post(-100, "连接服务器失败");
                lost = true;
                if (!pause(3000)) {
                    break;
                }
                reconnect();
                continue;
            }
            pool.closeAll();
            synchronized (this) {
                // Checked under the lock so a close() that ran during takeChannel does not leave
                // this channel open.
                if (closed) {
                    closeQuietly(holder.channel);
                    break;
                }
                channel = holder.channel;
                connecting = false;
                address = addrs[holder.addressIndex];
                socketId++;
                notifyAll();
            }
            // Only a link that follows a failure or a drop posts the reconnect text; the first
            // successful connect posts nothing.
            if (lost) {
                post(-100, "网络已重新连接");
            }
            try {
                receive(holder.channel);
            } catch (IOException e) {
                // the link dropped
            }
            synchronized (this) {
                // The field is cleared only if it still holds this channel.
                if (channel == holder.channel) {
                    channel = null;
                }
            }
            closeQuietly(holder.channel);
            lost = true;
            // After a drop the pause is 1 s, not the 3 s used after a failed connect.
            if (!pause(1000)) {
                break;
            }
            reconnect();
        }
        synchronized (this) {
            reader = null;
        }
    }

    private synchronized void reconnect() {
        if (!closed) {
            pool.connectAll(addrs, addrCount);
        }
    }

    private boolean pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            return false;
        }
        return !closed;
    }

    private void receive(SocketChannel ch) throws IOException {
        byte[] head = new byte[12];
        PacketHeader header = new PacketHeader();
        while (!closed) {
            readFully(ch, head, 12);
            if (PacketBuilder.parseHeader(head, 12, header) < 0) {
                throw new IOException("bad packet");
            }
            byte[] body = new byte[header.bodyLength];
            readFully(ch, body, body.length);
            int size = body.length;
            // An encrypted body is a 2-byte unsigned plain length followed by the cipher bytes.
            // For example, an 18-byte body starting with 13 gives 16 cipher bytes, a 24-byte
            // output array and size 13.
            if (header.encryptedFlag == 1 && size >= 2) {
                int plainLen = ByteUtils.readUnsignedShort(body, 0);
                byte[] cipher = new byte[size - 2];
                System.arraycopy(body, 2, cipher, 0, cipher.length);
                byte[] plain = new byte[cipher.length + 8];
                SSLEncrypt.DesNcbcEncrypt(0, cipher, plain, cipher.length, 0);
                body = plain;
                size = plainLen;
            }
            DownloadState state = new DownloadState();
            state.position = header.status;
            state.buffer.data = body;
            state.buffer.size = size;
            // A nonzero status means the body is a UTF-8 text, which is kept in path.
            if (state.position != 0) {
                state.path = new String(body, 0, size, StandardCharsets.UTF_8);
            }
            int cmd = header.command;
            // A pushed quote is parsed before the message is posted, so the receiver sees the
            // updated data.
            if (cmd == 184 && state.position == 0) {
                app.parsePushData(body, size);
            }
            post(100, cmd, header.sequence, state);
        }
    }

    private static void readFully(SocketChannel ch, byte[] dst, int len) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(dst, 0, len);
        while (buf.hasRemaining()) {
            // End of stream throws EOFException, which ends receive() the same way a dropped link
            // does.
            if (ch.read(buf) < 0) {
                throw new EOFException();
            }
        }
    }

    private void post(int what, String text) {
        post(what, 0, 0, text);
    }

    private void post(int what, int arg1, int arg2, Object obj) {
        // The handler is read once into a local variable because setHandler may change it from
        // another thread.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    private static void closeQuietly(SocketChannel ch) {
        if (ch != null) {
            try {
                ch.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
