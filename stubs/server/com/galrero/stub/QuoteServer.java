package com.galrero.stub;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the quote server, which cannot be had. It speaks the app's quote protocol on a local
 * port: 12-byte little-endian '@' header (cmd, body length, sequence, flag bit 4 = DES-encrypted
 * body, u16 plain length first), "id=value&" request bodies, and replies whose header flags field
 * is 0 for success or an error code with the error text as body. Its markets, contracts, users and
 * past daily bars come from a data file (stubs/server/quotes.txt); it records a tick for every
 * contract at a fixed interval, builds intraday points and K-line bars from its ticks, and pushes the
 * current quote of the contracts that a batch request (184) names whenever it records a tick.
 * Run: java -cp target/test-classes com.galrero.stub.QuoteServer [data file] [port]
 */
public final class QuoteServer {
    static final class Contract {
        int market;
        String code;
        String name;
        String group;
        int decimals;
        int rate;
        int tick;
        int preSettle;
        int open;
        int high;
        int low;
        int last;
        double volume;
        double amount;
        double openInterest;
        final List<int[]> ticks = new ArrayList<int[]>(); // {date, HHMMSS, price, volume}
        final List<int[]> days = new ArrayList<int[]>(); // {date, open, high, low, close, volume}
    }

    static final class Market {
        int id;
        String name;
        final List<Integer> sessions = new ArrayList<Integer>(); // open, close, open, close ... (HHMM)
        final List<Contract> contracts = new ArrayList<Contract>();
    }

    final Map<Integer, Market> markets = new LinkedHashMap<Integer, Market>();
    final Map<String, String> users = new LinkedHashMap<String, String>();
    final List<String> columns = new ArrayList<String>();
    private byte[] desKey = new byte[8];
    private final Random random = new Random(7);
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private ServerSocket server;
    private volatile boolean running;

    public QuoteServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            if (p.length < 2 || p[0].startsWith("#")) {
                continue;
            }
            if (p[0].equals("user")) {
                users.put(p[1], p[2]);
            } else if (p[0].equals("columns")) {
                for (int i = 1; i < p.length; i++) {
                    columns.add(p[i]);
                }
            } else if (p[0].equals("deskey")) {
                System.arraycopy(p[1].getBytes(StandardCharsets.UTF_8), 0, desKey, 0, Math.min(8, p[1].length()));
            } else if (p[0].equals("market")) {
                Market m = new Market();
                m.id = Integer.parseInt(p[1]);
                m.name = p[2];
                for (int i = 3; i < p.length; i++) {
                    m.sessions.add(Integer.parseInt(p[i]));
                }
                markets.put(m.id, m);
            } else if (p[0].equals("contract")) {
                Contract c = new Contract();
                c.market = Integer.parseInt(p[1]);
                c.code = p[2];
                c.name = p[3];
                c.group = p[4];
                c.decimals = Integer.parseInt(p[5]);
                c.rate = Integer.parseInt(p[6]);
                c.tick = Integer.parseInt(p[7]);
                c.preSettle = Integer.parseInt(p[8]);
                c.openInterest = Double.parseDouble(p[9]);
                markets.get(c.market).contracts.add(c);
            } else if (p[0].equals("day")) {
                Contract c = find(Integer.parseInt(p[1]), p[2]);
                int[] bar = new int[6];
                for (int i = 0; i < 6; i++) {
                    bar[i] = Integer.parseInt(p[3 + i]);
                }
                c.days.add(bar);
            }
        }
    }

    Contract find(int market, String code) {
        Market m = markets.get(market);
        if (m != null) {
            for (Contract c : m.contracts) {
                if (c.code.equalsIgnoreCase(code)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Listens on 127.0.0.1:port and records a tick for every contract each tickMillis. */
    public void start(int port, final long tickMillis) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        tick();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Socket s = server.accept();
                        Client client = new Client(s);
                        clients.add(client);
                        client.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "QuoteServer").start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(tickMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                    tick();
                }
            }
        }, "QuoteServerTicks").start();
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        for (Client c : clients) {
            c.socket.close();
        }
    }

    /** Records one trade for every contract: a random step of a few ticks and a few lots. */
    public synchronized void tick() {
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int time = now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100 + now.get(Calendar.SECOND);
        for (Market m : markets.values()) {
            for (Contract c : m.contracts) {
                int base = c.last == 0 ? c.preSettle : c.last;
                int price = Math.max(c.tick, base + c.tick * (random.nextInt(5) - 2));
                int lots = 1 + random.nextInt(10);
                if (c.open == 0) {
                    c.open = c.high = c.low = price;
                }
                c.high = Math.max(c.high, price);
                c.low = Math.min(c.low, price);
                c.last = price;
                c.volume += lots;
                c.amount += (double) lots * price / (c.rate == 0 ? 10000 : c.rate);
                c.openInterest += random.nextInt(3) - 1;
                c.ticks.add(new int[] {date, time, price, lots});
            }
        }
        for (Client client : clients) {
            client.push();
        }
    }

    final class Client extends Thread {
        final Socket socket;
        private OutputStream out;
        private final List<Contract> subscribed = new ArrayList<Contract>();
        private int pushSeq;
        private boolean loggedIn;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                byte[] head = new byte[12];
                while (true) {
                    in.readFully(head);
                    if (head[0] != '@') {
                        break;
                    }
                    int cmd = head[1] & 0xff;
                    int len = u16(head, 6);
                    int seq = u16(head, 8);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    if ((head[10] & 0x10) != 0) {
                        body = decrypt(body);
                    }
                    handle(cmd, seq, fields(new String(body, StandardCharsets.UTF_8)));
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }

        private void handle(int cmd, int seq, List<String[]> f) throws Exception {
            if (cmd == 180) {
                String pwd = users.get(value(f, "2"));
                loggedIn = pwd != null && md5(pwd).equals(value(f, "3"));
                if (loggedIn) {
                    reply(cmd, seq, 0, new byte[] {1});
                } else {
                    reply(cmd, seq, 1, "用户名或密码错误".getBytes(StandardCharsets.UTF_8));
                }
            } else if (!loggedIn) {
                reply(cmd, seq, 2, "请先登录".getBytes(StandardCharsets.UTF_8));
            } else if (cmd == 184) {
                synchronized (QuoteServer.this) {
                    subscribed.clear();
                    String code = null;
                    for (String[] kv : f) {
                        if (kv[0].equals("2")) {
                            code = kv[1];
                        } else if (kv[0].equals("3") && code != null) {
                            Contract c = find(Integer.parseInt(kv[1]), code);
                            if (c != null) {
                                subscribed.add(c);
                            }
                        }
                    }
                    pushSeq = seq;
                }
                push();
            } else if (cmd == 181) {
                reply(cmd, seq, 0, marketList().getBytes(StandardCharsets.UTF_8));
            } else if (cmd == 182) {
                String file = file(value(f, "1"));
                reply(cmd, seq, file == null ? 3 : 0, (file == null ? "无此文件" : file).getBytes(StandardCharsets.UTF_8));
            } else if (cmd == 183) {
                int kind = Integer.parseInt(value(f, "1"));
                if (kind == 999) {
                    reply(cmd, seq, 0, new byte[0]);
                } else if (kind == 11) {
                    Contract c = find(Integer.parseInt(value(f, "2")), value(f, "3"));
                    reply(cmd, seq, c == null ? 3 : 0, c == null ? "无此合约".getBytes(StandardCharsets.UTF_8) : sized(trend(c)));
                } else if (kind == 13) {
                    Contract c = find(Integer.parseInt(value(f, "3")), value(f, "4"));
                    int count = Integer.parseInt(value(f, "9"));
                    reply(cmd, seq, c == null ? 3 : 0, c == null ? "无此合约".getBytes(StandardCharsets.UTF_8)
                            : sized(kline(c, Integer.parseInt(value(f, "2")), count)));
                } else if (kind == 15 && value(f, "4").equals("0")) {
                    reply(cmd, seq, 0, defaultBlock());
                } else if (kind == 15) {
                    Market m = markets.get(Integer.parseInt(value(f, "4")));
                    reply(cmd, seq, m == null ? 3 : 0, m == null ? "无此市场".getBytes(StandardCharsets.UTF_8) : codeTable(m));
                } else {
                    reply(cmd, seq, 4, "不支持的请求".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                reply(cmd, seq, 4, "不支持的请求".getBytes(StandardCharsets.UTF_8));
            }
        }

        void push() {
            Writer w = new Writer();
            synchronized (QuoteServer.this) {
                if (subscribed.isEmpty()) {
                    return;
                }
                for (Contract c : subscribed) {
                    byte[] packet = quote(c);
                    w.i32(packet.length);
                    w.bytes(packet);
                }
            }
            try {
                reply(184, pushSeq, 0, w.toBytes());
            } catch (IOException e) {
                // the client went away
            }
        }

        private synchronized void reply(int cmd, int seq, int error, byte[] body) throws IOException {
            byte[] head = new byte[12];
            head[0] = '@';
            head[1] = (byte) cmd;
            head[2] = 1;
            head[4] = (byte) error;
            head[6] = (byte) body.length;
            head[7] = (byte) (body.length >> 8);
            head[8] = (byte) seq;
            head[9] = (byte) (seq >> 8);
            out.write(head);
            out.write(body);
            out.flush();
        }
    }

    // ---- replies, in the PacketParser layout: u8 msgType, u8 tableCount, tables of typed fields ----

    byte[] quote(Contract c) {
        Writer w = new Writer();
        int[] lastTick = c.ticks.get(c.ticks.size() - 1);
        Object[][] scalars = {
            {10, c.code}, {11, c.market}, {20, lastTick[0]}, {21, lastTick[0]}, {22, lastTick[1] * 1000},
            {23, c.preSettle}, {24, c.preSettle}, {25, (int) c.openInterest}, {26, c.open}, {27, c.high},
            {28, c.low}, {29, c.last}, {30, (long) c.volume}, {31, (long) c.amount}, {32, (long) c.openInterest},
            {33, 0}, {34, average(c)}, {35, lastTick[3]}, {36, c.ticks.size()}, {39, 0}, {44, 0}, {45, 0}, {48, 0}};
        w.u8(10);
        w.u8(scalars.length + 2);
        for (Object[] s : scalars) {
            w.u8(0);
            w.field((Integer) s[0], s[1]);
        }
        for (int side = 0; side < 2; side++) {
            w.u8(1);
            w.u16(5);
            w.u8(2);
            for (int i = 0; i < 5; i++) {
                int price = side == 0 ? c.last - c.tick * (i + 1) : c.last + c.tick * (i + 1);
                w.field(side == 0 ? 40 : 42, price);
                w.field(side == 0 ? 41 : 43, (long) (5 + (c.ticks.size() * 7 + i * 3) % 20));
            }
        }
        return w.toBytes();
    }

    static int average(Contract c) {
        long sum = 0;
        long lots = 0;
        for (int[] t : c.ticks) {
            sum += (long) t[2] * t[3];
            lots += t[3];
        }
        return lots == 0 ? 0 : (int) (sum / lots);
    }

    byte[] trend(Contract c) {
        List<int[]> minutes = bars(c, 1);
        Writer w = new Writer();
        w.u8(11);
        w.u8(3);
        w.u8(0);
        w.field(10, c.code);
        w.u8(0);
        w.field(23, c.preSettle);
        w.u8(1);
        w.u16(minutes.size());
        w.u8(9);
        double volume = 0;
        double amount = 0;
        long weighted = 0;
        for (int[] b : minutes) {
            volume += b[6];
            amount += (double) b[6] * b[5] / (c.rate == 0 ? 10000 : c.rate);
            weighted += (long) b[6] * b[5];
            w.field(21, b[0]);
            w.field(22, b[1] / 100);
            w.field(26, b[2]);
            w.field(27, b[3]);
            w.field(28, b[4]);
            w.field(29, b[5]);
            w.field(32, volume == 0 ? b[5] : (int) (weighted / volume));
            w.field(35, volume);
            w.field(36, amount);
        }
        return w.toBytes();
    }

    /** period: 0 day, 1 one minute, 2 five minutes, 3 sixty minutes. */
    byte[] kline(Contract c, int period, int count) {
        List<int[]> bars;
        if (period == 0) {
            bars = new ArrayList<int[]>();
            for (int[] d : c.days) {
                bars.add(new int[] {d[0], 0, d[1], d[2], d[3], d[4], d[5]});
            }
            for (int[] today : bars(c, 0)) {
                bars.add(today);
            }
        } else {
            bars = bars(c, period == 1 ? 1 : period == 2 ? 5 : 60);
        }
        if (bars.size() > count) {
            bars = bars.subList(bars.size() - count, bars.size());
        }
        Writer w = new Writer();
        w.u8(13);
        w.u8(2);
        w.u8(0);
        w.field(10, (long) bars.size());
        w.u8(1);
        w.u16(bars.size());
        w.u8(9);
        for (int[] b : bars) {
            w.field(21, b[0]);
            w.field(22, b[1]);
            w.field(26, b[2]);
            w.field(27, b[3]);
            w.field(28, b[4]);
            w.field(34, b[5]);
            w.field(33, b[5]);
            w.field(35, (double) b[6]);
            w.field(39, c.openInterest);
        }
        return w.toBytes();
    }

    /** Bars of the recorded ticks: {date, HHMMSS of the bar's start, open, high, low, close, volume}; minutes 0 = one bar per day. */
    static List<int[]> bars(Contract c, int minutes) {
        List<int[]> out = new ArrayList<int[]>();
        int[] bar = null;
        for (int[] t : c.ticks) {
            int start = 0;
            if (minutes > 0) {
                int m = (t[1] / 10000) * 60 + (t[1] / 100) % 100;
                m -= m % minutes;
                start = (m / 60) * 10000 + (m % 60) * 100;
            }
            if (bar == null || bar[0] != t[0] || bar[1] != start) {
                bar = new int[] {t[0], start, t[2], t[2], t[2], t[2], 0};
                out.add(bar);
            }
            bar[3] = Math.max(bar[3], t[2]);
            bar[4] = Math.min(bar[4], t[2]);
            bar[5] = t[2];
            bar[6] += t[3];
        }
        return out;
    }

    byte[] codeTable(Market m) {
        Writer w = new Writer();
        w.u8(15);
        w.u8(1);
        w.u8(1);
        w.u16(m.contracts.size());
        w.u8(8);
        for (Contract c : m.contracts) {
            w.field(10, c.code);
            w.field(11, m.id);
            w.field(12, c.name);
            w.field(13, c.group);
            w.field(14, c.decimals);
            w.field(15, c.rate);
            w.field(16, c.tick);
            w.field(17, 1);
        }
        return sized(w.toBytes());
    }

    /** The dominant contract (largest open interest) of each market. */
    synchronized List<Contract> dominant() {
        List<Contract> out = new ArrayList<Contract>();
        for (Market m : markets.values()) {
            Contract best = null;
            for (Contract c : m.contracts) {
                if (best == null || c.openInterest > best.openInterest) {
                    best = c;
                }
            }
            if (best != null) {
                out.add(best);
            }
        }
        return out;
    }

    /** The contracts a new watchlist starts with (183/15 for market 0): the dominant contracts. */
    byte[] defaultBlock() {
        List<Contract> list = dominant();
        Writer w = new Writer();
        w.u8(15);
        w.u8(1);
        w.u8(1);
        w.u16(list.size());
        w.u8(3);
        for (Contract c : list) {
            w.field(10, c.code);
            w.field(11, c.market);
            w.field(12, c.name);
        }
        return sized(w.toBytes());
    }

    /** The market list (181): a line per market, its id and sessions. */
    String marketList() {
        StringBuilder b = new StringBuilder();
        for (Market m : markets.values()) {
            b.append(m.id).append(',');
            for (int i = 0; i + 1 < m.sessions.size(); i += 2) {
                b.append(i == 0 ? "" : "|").append(String.format("%04d-%04d", m.sessions.get(i), m.sessions.get(i + 1)));
            }
            b.append("\r\n");
        }
        return b.toString();
    }

    /** Configuration files (182): 1000.ini lists the dominant contracts, CustomColumn.ini the quote columns. */
    String file(String name) {
        StringBuilder b = new StringBuilder();
        if (name.equals("1000.ini")) {
            b.append("[国内期货主力]\r\n");
            List<Contract> list = dominant();
            for (int i = 0; i < list.size(); i++) {
                b.append(i + 1).append('=').append(list.get(i).market).append(',').append(list.get(i).code).append("\r\n");
            }
        } else if (name.equals("CustomColumn.ini")) {
            b.append("[column]\r\n");
            for (int i = 0; i < columns.size(); i++) {
                b.append(i + 1).append('=').append(columns.get(i)).append("\r\n");
            }
        } else {
            return null;
        }
        return b.toString();
    }

    static byte[] sized(byte[] packet) {
        Writer w = new Writer();
        w.i32(packet.length);
        w.bytes(packet);
        return w.toBytes();
    }

    // ---- request bodies and crypto ----

    static List<String[]> fields(String text) {
        List<String[]> out = new ArrayList<String[]>();
        for (String pair : text.split("[&\n]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.add(new String[] {pair.substring(0, eq), unescape(pair.substring(eq + 1))});
            }
        }
        return out;
    }

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'a' ? '=' : n == 'b' ? '&' : n == 'n' ? '\n' : n);
            } else {
                b.append(ch);
            }
        }
        return b.toString();
    }

    static String value(List<String[]> f, String id) {
        for (String[] kv : f) {
            if (kv[0].equals(id)) {
                return kv[1];
            }
        }
        return "0";
    }

    byte[] decrypt(byte[] body) throws Exception {
        int plainLen = u16(body, 0);
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DES"), new IvParameterSpec(new byte[8]));
        byte[] plain = cipher.doFinal(body, 2, body.length - 2);
        byte[] out = new byte[plainLen];
        System.arraycopy(plain, 0, out, 0, plainLen);
        return out;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static int u16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    /** Little-endian writer of the reply layout. */
    static final class Writer {
        private final java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();

        void u8(int v) {
            buf.write(v);
        }

        void u16(int v) {
            buf.write(v);
            buf.write(v >> 8);
        }

        void i32(int v) {
            u16(v);
            u16(v >> 16);
        }

        void i64(long v) {
            i32((int) v);
            i32((int) (v >> 32));
        }

        void bytes(byte[] b) {
            buf.write(b, 0, b.length);
        }

        /** u16 id, u8 kind, value: Integer as int32, Long as int64, Double as double, String as u16 length + UTF-8. */
        void field(int id, Object value) {
            u16(id);
            if (value instanceof Integer) {
                u8(1);
                i32((Integer) value);
            } else if (value instanceof Long) {
                u8(2);
                i64((Long) value);
            } else if (value instanceof Double) {
                u8(3);
                i64(Double.doubleToLongBits((Double) value));
            } else {
                byte[] text = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                u8(4);
                u16(text.length);
                bytes(text);
            }
        }

        byte[] toBytes() {
            return buf.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        QuoteServer s = new QuoteServer(new File(args.length > 0 ? args[0] : "stubs/server/quotes.txt"));
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 17001, 1000);
        System.out.println("quote server on 127.0.0.1:" + (args.length > 1 ? args[1] : "17001"));
    }
}
