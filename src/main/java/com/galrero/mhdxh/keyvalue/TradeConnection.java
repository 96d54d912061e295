/*
 * Keeps one TCP session to the trade server. A single-thread executor does the connecting and
 * every packet write in call order, while a reader thread per socket parses replies. Replies are
 * split into records on the reader thread, then stored into app.tradeAccount and passed to the
 * handler on the main thread, so the account's sets change only there. The shared socket field
 * tells a reader whether its socket is still current. pending counts requests awaiting a reply, so
 * that a read timeout is reported only while one is outstanding.
 */
package com.galrero.mhdxh.keyvalue;

import android.os.Handler;
import android.os.Looper;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.mhdxh.download.PacketHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection to the broker's trade server (MyApp.tradeConnection). A packet is the quote
 * connection's 12-byte header (download/PacketBuilder) and a UTF-8 body of KeyValueStore records,
 * one a line; the header's request id is echoed in the reply, 0 on pushes.
 * Each reply is kept in app.tradeAccount, then posted to the handler as Message(200, function,
 * request id, DownloadState{position = status, path = error text, buffer = body}).
 * Session errors: 202 the server ended the session, 203 no reply in time, 204 no connection.
 */
public final class TradeConnection
{
    /**
     * Read timeout of the socket in milliseconds. A read that waits this long while requests are
     * outstanding reports error 203.
     */
    private static final int REPLY_TIMEOUT = 30000;

    private final MyApp app;
    private Handler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs connects and writes in submit order, so a request sent right after
     * startLogin is written only once that connect attempt has ended.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Read by the caller, sender and reader threads; a reader compares its own socket with this
     * field to learn whether it has been replaced or closed.
     */
    private volatile Socket socket;
    /**
     * Last request id handed out; it changes only inside the synchronized send.
     */
    private int sequence = 0;
    /**
     * Requests written but not yet answered. It is reset to 0 on connect, on close and after a
     * timeout report.
     */
    private volatile int pending = 0;

    public TradeConnection(MyApp app)
    {
        this.app = app;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Connects to the trade servers; posts (200, 1) when connected, 204 when none answers.
     */
    public final void startLogin()
    {
        // Closing first sets socket to null, so the old reader's failure finds its socket no
        // longer current and posts nothing.
        close();
        // Takes the first tradeServerCount addresses on the caller's thread, so the worker tries a
        // fixed list in order.
        final String[] addrs = new String[app.tradeServerCount];
        System.arraycopy(app.tradeServers, 0, addrs, 0, addrs.length);
        sender.execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < addrs.length; i++)
                {
                    try
                    {
                        // An address reads "host:port" and is split at its last colon. An address
                        // with no colon or a bad port throws and is skipped like an unreachable
                        // server.
                        int colon = addrs[i].lastIndexOf(':');
                        Socket s = new Socket();
                        // Each address gets at most 5 seconds to connect.
                        s.connect(new InetSocketAddress(addrs[i].substring(0, colon),
                                Integer.parseInt(addrs[i].substring(colon + 1).trim())), 5000);
                        s.setSoTimeout(REPLY_TIMEOUT);
                        // socket is set before the reader starts, so the reader sees its own
                        // socket as current from its first read.
                        socket = s;
                        pending = 0;
                        startReader(s);
                        // Message 200 with arg1 1 and request id 0 tells the handler the session
                        // is up.
                        post(200, 1, 0, new DownloadState());
                        return;
                    }
                    catch (Exception e)
                    {
                        // try the next address
                    }
                }
                // Reached only when every address failed.
                post(204, 0, 0, null);
            }
        });
    }

    public final int login(String account, String password, String version, String qsVersion)
    {
        KeyValueStore record = new KeyValueStore();
        put(record, 1, account);
        put(record, 2, password);
        put(record, 3, version);
        put(record, 4, qsVersion);
        // Null or empty values are left out of the record by put.
        put(record, 5, String.valueOf(app.tradeAccount.loginOption));
        return send(6011, record);
    }

    //资金查询
    public final int queryAccount()
    {
        return sendRequest(6012, "56:0");
    }

    /**
     * Sends a function with "id:value" pairs joined by ',' (null for none).
     */
    public final int sendRequest(int function, String params)
    {
        // Ids are trimmed but values are not, and a value cannot hold a comma: "56:0,63: IF" sets
        // field 56 to "0" and field 63 to " IF". A pair with no colon, or with the colon first, is
        // skipped. A non-numeric id throws here, on the caller's thread.
        KeyValueStore record = new KeyValueStore();
        if (params != null)
        {
            String[] pairs = params.split(",");
            for (int i = 0; i < pairs.length; i++)
            {
                int colon = pairs[i].indexOf(':');
                if (colon > 0)
                {
                    put(record, Integer.parseInt(pairs[i].substring(0, colon).trim()), pairs[i].substring(colon + 1));
                }
            }
        }
        return send(function, record);
    }

    //委托下单
    public final int sendOrder(String market, String code, char direction, char offsetFlag, String quantity,
                               String price, char priceType, String marketName, String exchange)
                               {
        KeyValueStore record = new KeyValueStore();
        put(record, 54, market);
        put(record, 63, code);
        put(record, 112, String.valueOf(direction));
        put(record, 117, String.valueOf(offsetFlag));
        put(record, 130, quantity);
        put(record, 129, price);
        put(record, 127, String.valueOf(priceType));
        put(record, 161, marketName);
        put(record, 52, exchange);
        return send(6021, record);
    }

    //撤单
    public final int sendModify(String orderId, String date, String exchange, String market, String marketName,
                                String accountId, String code)
                                {
        KeyValueStore record = new KeyValueStore();
        put(record, 65, orderId);
        put(record, 160, date);
        put(record, 52, exchange);
        put(record, 54, market);
        put(record, 161, marketName);
        put(record, 162, accountId);
        put(record, 63, code);
        return send(6022, record);
    }

    public final void close()
    {
        // Clearing the field before closing lets the reader of this socket see that it is no
        // longer current and end without posting. close posts nothing itself, and the executor
        // stays usable for a later startLogin.
        Socket s = socket;
        socket = null;
        pending = 0;
        if (s != null)
        {
            try
            {
                s.close();
            }
            catch (IOException e)
            {
                // already closed
            }
        }
    }

    private static void put(KeyValueStore record, int id, String value)
    {
        // A null or empty value leaves the field out of the record altogether.
        if (value != null && value.length() > 0)
        {
            record.setChars(id, value.toCharArray());
        }
    }

    private synchronized int send(final int function, KeyValueStore record)
    {
        // Ids run from 1 to 16383 in 14 bits. After 16383 the mask gives 0, which is bumped to 1,
        // because id 0 marks pushes.
        sequence = (sequence + 1) & 0x3fff;
        if (sequence == 0)
        {
            sequence = 1;
        }
        final int id = sequence;
        // The body is taken from the record now, on the caller's thread; a record with no buffer
        // gives an empty body.
        final byte[] body = new String(record.getBuffer() == null ? new char[0] : record.getBuffer(), 0,
                record.length()).getBytes(StandardCharsets.UTF_8);
        sender.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Header layout: '@' and 0xC8, then the function at offset 2, 0 at 4, the body
                // length at 6 and the request id at 8. Bytes 10 and 11 stay 0.
                byte[] packet = new byte[12 + body.length];
                packet[0] = '@';
                packet[1] = (byte) 0xC8;
                ByteUtils.writeShort(packet, 2, (short) function);
                ByteUtils.writeShort(packet, 4, (short) 0);
                ByteUtils.writeShort(packet, 6, (short) body.length);
                ByteUtils.writeShort(packet, 8, (short) id);
                System.arraycopy(body, 0, packet, 12, body.length);
                // The socket is read when the write runs, so a session lost after send returned
                // ends in the failure branch.
                Socket s = socket;
                try
                {
                    if (s == null)
                    {
                        throw new IOException("not connected");
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(packet);
                    out.flush();
                    // Counted only after the write succeeded.
                    pending++;
                }
                catch (IOException e)
                {
                    // A failed write ends the session and reports it as no connection (204).
                    close();
                    post(204, 0, 0, null);
                }
            }
        });
        // The caller matches this id against arg2 of the reply message.
        return id;
    }

    private void startReader(final Socket s)
    {
        Thread reader = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                readLoop(s);
            }
        }, "TradeConnection");
        reader.start();
    }

    private void readLoop(Socket s)
    {
        byte[] head = new byte[12];
        PacketHeader header = new PacketHeader();
        try
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true)
            {
                try
                {
                    in.readFully(head);
                }
                catch (SocketTimeoutException e)
                {
                    // A timeout counts as an error only while requests are outstanding on the
                    // current socket; an idle session just keeps waiting. Zeroing pending makes
                    // each stall report once.
                    if (pending > 0 && s == socket)
                    {
                        pending = 0;
                        post(203, 0, 0, null);
                    }
                    continue;
                }
                // A header that PacketBuilder rejects ends the session like a lost connection.
                if (PacketBuilder.parseHeader(head, head.length, header) < 0)
                {
                    throw new IOException("bad header");
                }
                byte[] body = new byte[header.bodyLength];
                in.readFully(body);
                // Id 0 marks a push, which answers no request and leaves pending unchanged.
                if (header.sequence != 0 && pending > 0)
                {
                    pending--;
                }
                // Masking makes function ids above 32767, such as the push 56006, come out
                // positive.
                deliver(header.protocolId & 0xffff, header.sequence, header.status, body);
            }
        }
        catch (IOException e)
        {
            // Only the current socket's reader reports. A session that drops while logged in gives
            // 202, and one that drops before login gives 204.
            if (s == socket)
            {
                close();
                post(app.tradeAccount.loggedIn ? 202 : 204, 0, 0, null);
            }
        }
    }

    /**
     * Runs on the reader thread: parsing happens here, and the account update and message are left
     * to the main thread.
     */
    private void deliver(final int function, final int id, int status, byte[] body)
    {
        String text = new String(body, StandardCharsets.UTF_8);
        final DownloadState state = new DownloadState();
        state.position = status;
        state.buffer.data = body;
        state.buffer.size = body.length;
        final FieldSet records = new FieldSet();
        // A negative status means the body is error text, which goes to state.path with no
        // records, so store is skipped.
        if (status < 0)
        {
            state.path = text;
        }
        else
        {
            // Each non-empty line becomes one record: "a\n\nb\n" gives two.
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++)
            {
                if (lines[i].length() > 0)
                {
                    KeyValueStore record = new KeyValueStore();
                    record.appendRaw(lines[i].toCharArray(), 0, lines[i].length());
                    records.addRecord(record);
                }
            }
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (state.position >= 0)
                {
                    app.tradeAccount.store(function, records);
                    // A successful login reply (6011) queues the contract-table request 6014, and
                    // store puts that reply into codeTable.
                    if (function == 6011)
                    {
                        send(6014, new KeyValueStore());
                    }
                }
                // With no handler set the message is dropped, though the reply has already been
                // stored.
                Handler h = handler;
                if (h != null)
                {
                    h.obtainMessage(200, function, id, state).sendToTarget();
                }
            }
        });
    }

    private void post(final int what, final int arg1, final int arg2, final Object obj)
    {
        // Session events use the same main-thread queue as replies, so they reach the handler in
        // the order they were posted.
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Handler h = handler;
                if (h != null)
                {
                    h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
                }
            }
        });
    }
}
