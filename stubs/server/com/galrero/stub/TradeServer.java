package com.galrero.stub;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a broker's trade server, which cannot be had. It speaks the trade protocol written at
 * the top of the app's keyvalue/TradeConnection.java ('@' header with the function at offset 2 and the
 * status at offset 4; "id=value&" records one per line) on a local port. It keeps the accounts of
 * its data file (stubs/server/trade.txt): funds, positions, orders, deals, bank accounts and
 * transfers. A market order fills at the current quote of the QuoteServer it is given; a limit order
 * works until the quote crosses it or it is cancelled. Fills and order changes are pushed (56006,
 * 56013). Run: java -cp target/test-classes com.galrero.stub.TradeServer (with the quote server).
 */
public final class TradeServer {
    static final class Account {
        String id;
        String password;
        String fundPassword;
        BigDecimal balance;
        final List<Map<Integer, String>> banks = new ArrayList<Map<Integer, String>>();
        final Map<String, BigDecimal> bankBalances = new LinkedHashMap<String, BigDecimal>();
        final Map<String, String> bankPasswords = new LinkedHashMap<String, String>();
        final List<Map<Integer, String>> orders = new ArrayList<Map<Integer, String>>();
        final List<Map<Integer, String>> deals = new ArrayList<Map<Integer, String>>();
        final List<Map<Integer, String>> transfers = new ArrayList<Map<Integer, String>>();
        final Map<String, long[]> positions = new LinkedHashMap<String, long[]>(); // key market|code|dir: {volume, cost * 10000}
    }

    private final QuoteServer quotes;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<Integer, String[]> exchanges = new LinkedHashMap<Integer, String[]>();
    private int multiple = 10;
    private BigDecimal marginRate = new BigDecimal("0.1");
    private int nextOrder = 1;
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private ServerSocket server;

    public TradeServer(File dataFile, QuoteServer quotes) throws IOException {
        this.quotes = quotes;
        Account last = null;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            if (p.length < 2 || p[0].startsWith("#")) {
                continue;
            }
            if (p[0].equals("account")) {
                last = new Account();
                last.id = p[1];
                last.password = p[2];
                last.fundPassword = p[3];
                last.balance = new BigDecimal(p[4]);
                accounts.put(last.id, last);
            } else if (p[0].equals("bank")) {
                Map<Integer, String> bank = new LinkedHashMap<Integer, String>();
                bank.put(216, p[1]);
                bank.put(217, p[2]);
                last.banks.add(bank);
                last.bankPasswords.put(p[2], p[3]);
                last.bankBalances.put(p[2], new BigDecimal(p[4]));
            } else if (p[0].equals("exchange")) {
                exchanges.put(Integer.parseInt(p[1]), new String[] {p[2], p[3]});
            } else if (p[0].equals("multiple")) {
                multiple = Integer.parseInt(p[1]);
            } else if (p[0].equals("margin")) {
                marginRate = new BigDecimal(p[1]);
            }
        }
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Session s = new Session(server.accept());
                        sessions.add(s);
                        s.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "TradeServer").start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    matchAll();
                }
            }
        }, "TradeServerMatch").start();
    }

    public void stop() throws IOException {
        server.close();
        for (Session s : sessions) {
            s.socket.close();
        }
    }

    /** Fills the working limit orders that the current quotes cross. */
    synchronized void matchAll() {
        for (Account a : accounts.values()) {
            for (Map<Integer, String> o : a.orders) {
                if (o.get(156).equals("0")) {
                    match(a, o);
                }
            }
        }
    }

    private QuoteServer.Contract contract(Map<Integer, String> o) {
        return quotes.find(Integer.parseInt(o.get(54)), o.get(63));
    }

    private BigDecimal lastPrice(QuoteServer.Contract c) {
        synchronized (quotes) {
            int last = c.last == 0 ? c.preSettle : c.last;
            return new BigDecimal(last).divide(new BigDecimal(c.rate == 0 ? 10000 : c.rate)).setScale(c.decimals);
        }
    }

    private void match(Account a, Map<Integer, String> o) {
        BigDecimal last = lastPrice(contract(o));
        boolean buy = o.get(112).equals("0");
        boolean market = o.get(127).equals("1");
        if (!market) {
            BigDecimal limit = new BigDecimal(o.get(129));
            if (buy ? limit.compareTo(last) < 0 : limit.compareTo(last) > 0) {
                return;
            }
        }
        long qty = Long.parseLong(o.get(130));
        String dir = o.get(117).equals("0") ? o.get(112) : buy ? "1" : "0";
        String key = o.get(54) + "|" + o.get(63) + "|" + dir;
        long[] pos = a.positions.get(key);
        BigDecimal value = last.multiply(new BigDecimal(qty * multiple));
        if (o.get(117).equals("0")) {
            if (pos == null) {
                pos = new long[2];
                a.positions.put(key, pos);
            }
            long cost = (pos[1] * pos[0] + last.movePointRight(4).longValue() * qty) / (pos[0] + qty);
            pos[0] += qty;
            pos[1] = cost;
        } else {
            if (pos == null || pos[0] < qty) {
                o.put(156, "e");
                o.put(157, "可平仓位不足");
                push(a, 56013, o);
                return;
            }
            BigDecimal cost = new BigDecimal(pos[1]).movePointLeft(4).multiply(new BigDecimal(qty * multiple));
            a.balance = a.balance.add(dir.equals("0") ? value.subtract(cost) : cost.subtract(value));
            pos[0] -= qty;
            if (pos[0] == 0) {
                a.positions.remove(key);
            }
        }
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        o.put(156, "3");
        o.put(157, "全部成交");
        o.put(113, String.valueOf(qty));
        o.put(122, String.valueOf(qty));
        o.put(121, last.toPlainString());
        Map<Integer, String> deal = new LinkedHashMap<Integer, String>();
        for (int id : new int[] {65, 160, 54, 63, 64, 112, 117, 270, 118}) {
            deal.put(id, o.get(id));
        }
        deal.put(113, String.valueOf(qty));
        deal.put(114, last.toPlainString());
        deal.put(173, value.toPlainString());
        deal.put(116, now);
        a.deals.add(deal);
        push(a, 56006, deal);
        push(a, 56013, o);
    }

    private BigDecimal margin(Account a) {
        BigDecimal m = BigDecimal.ZERO;
        for (long[] pos : a.positions.values()) {
            m = m.add(new BigDecimal(pos[1]).movePointLeft(4).multiply(new BigDecimal(pos[0] * multiple)).multiply(marginRate));
        }
        return m;
    }

    private void push(Account a, int function, Map<Integer, String> record) {
        for (Session s : sessions) {
            if (s.account == a) {
                s.reply(function, 0, 0, text(record));
            }
        }
    }

    static String text(Map<Integer, String> record) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, String> e : record.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue().replace("\\", "\\\\").replace("=", "\\a")
                    .replace("&", "\\b").replace("\n", "\\n")).append('&');
        }
        return b.append('\n').toString();
    }

    static String rows(List<Map<Integer, String>> records) {
        StringBuilder b = new StringBuilder();
        for (Map<Integer, String> r : records) {
            b.append(text(r));
        }
        return b.toString();
    }

    final class Session extends Thread {
        final Socket socket;
        private OutputStream out;
        volatile Account account;

        Session(Socket socket) {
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
                    int function = QuoteServer.u16(head, 2);
                    int id = QuoteServer.u16(head, 8);
                    byte[] body = new byte[QuoteServer.u16(head, 6)];
                    in.readFully(body);
                    Map<String, String> f = new LinkedHashMap<String, String>();
                    for (String[] kv : QuoteServer.fields(new String(body, StandardCharsets.UTF_8))) {
                        f.put(kv[0], kv[1]);
                    }
                    synchronized (TradeServer.this) {
                        handle(function, id, f);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                sessions.remove(this);
            }
        }

        private void handle(int function, int id, Map<String, String> f) {
            if (function == 6011) {
                Account a = accounts.get(f.get("1"));
                if (a == null || !a.password.equals(f.get("2"))) {
                    reply(function, id, -1, "资金账号或密码错误");
                } else {
                    account = a;
                    reply(function, id, 0, "");
                }
                return;
            }
            Account a = account;
            if (a == null) {
                reply(function, id, -2, "请先登录");
                return;
            }
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            switch (function) {
                case 6012: {
                    Map<Integer, String> r = new LinkedHashMap<Integer, String>();
                    BigDecimal frozen = margin(a);
                    r.put(95, a.balance.subtract(frozen).setScale(2).toPlainString());
                    r.put(125, frozen.setScale(2).toPlainString());
                    reply(function, id, 0, text(r));
                    break;
                }
                case 6013: {
                    StringBuilder b = new StringBuilder();
                    for (Map.Entry<String, long[]> e : a.positions.entrySet()) {
                        String[] k = e.getKey().split("\\|");
                        QuoteServer.Contract c = quotes.find(Integer.parseInt(k[0]), k[1]);
                        Map<Integer, String> r = new LinkedHashMap<Integer, String>();
                        r.put(54, k[0]);
                        r.put(63, k[1]);
                        r.put(64, c.name);
                        r.put(112, k[2]);
                        r.put(1007, "1");
                        r.put(135, String.valueOf(e.getValue()[0]));
                        r.put(136, new BigDecimal(e.getValue()[1]).movePointLeft(4).setScale(c.decimals, BigDecimal.ROUND_HALF_UP).toPlainString());
                        r.put(137, String.valueOf(e.getValue()[0] - working(a, k)));
                        r.put(125, "0");
                        b.append(text(r));
                    }
                    reply(function, id, 0, b.toString());
                    break;
                }
                case 6014: {
                    StringBuilder b = new StringBuilder();
                    for (QuoteServer.Market m : quotes.markets.values()) {
                        String[] ex = exchanges.get(m.id);
                        for (QuoteServer.Contract c : m.contracts) {
                            Map<Integer, String> r = new LinkedHashMap<Integer, String>();
                            r.put(54, String.valueOf(m.id));
                            r.put(63, c.code);
                            r.put(64, c.name);
                            r.put(1001, c.code);
                            r.put(52, ex == null ? "" : ex[0]);
                            r.put(161, ex == null ? m.name : ex[1]);
                            r.put(244, String.valueOf(multiple));
                            r.put(245, new BigDecimal(c.tick).divide(new BigDecimal(c.rate == 0 ? 10000 : c.rate)).toPlainString());
                            b.append(text(r));
                        }
                    }
                    reply(function, id, 0, b.toString());
                    break;
                }
                case 6016:
                case 6019:
                    reply(function, id, 0, rows(a.orders));
                    break;
                case 6017:
                case 6020:
                    reply(function, id, 0, rows(a.deals));
                    break;
                case 6021: {
                    QuoteServer.Contract c = f.get("54") == null ? null : quotes.find(Integer.parseInt(f.get("54")), f.get("63"));
                    long qty = f.get("130") == null ? 0 : Long.parseLong(f.get("130"));
                    boolean market = "1".equals(f.get("127")) || f.get("129") == null;
                    if (c == null || qty <= 0 || (!market && new BigDecimal(f.get("129")).signum() <= 0)) {
                        reply(function, id, -3, "委托参数错误");
                        break;
                    }
                    Map<Integer, String> o = new LinkedHashMap<Integer, String>();
                    boolean buy = "0".equals(f.get("112"));
                    boolean open = "0".equals(f.get("117"));
                    o.put(65, String.valueOf(nextOrder++));
                    o.put(160, today);
                    o.put(159, new SimpleDateFormat("HH:mm:ss").format(new Date()));
                    o.put(52, f.containsKey("52") ? f.get("52") : "");
                    o.put(54, f.get("54"));
                    o.put(161, f.containsKey("161") ? f.get("161") : "");
                    o.put(162, a.id);
                    o.put(63, c.code);
                    o.put(64, c.name);
                    o.put(112, buy ? "0" : "1");
                    o.put(117, f.get("117"));
                    o.put(270, buy ? "买" : "卖");
                    o.put(118, open ? "开仓" : "平仓");
                    o.put(252, (buy ? "买" : "卖") + (open ? "开" : "平"));
                    o.put(127, market ? "1" : "0");
                    o.put(128, market ? "市价" : "限价");
                    o.put(129, market ? "" : f.get("129"));
                    o.put(130, String.valueOf(qty));
                    o.put(113, "0");
                    o.put(122, "0");
                    o.put(121, "0");
                    o.put(158, "0");
                    o.put(156, "0");
                    o.put(157, "已报");
                    a.orders.add(o);
                    Map<Integer, String> r = new LinkedHashMap<Integer, String>();
                    r.put(65, o.get(65));
                    reply(function, id, 0, text(r));
                    push(a, 56013, o);
                    match(a, o);
                    break;
                }
                case 6022: {
                    Map<Integer, String> o = null;
                    for (Map<Integer, String> x : a.orders) {
                        if (x.get(65).equals(f.get("65"))) {
                            o = x;
                        }
                    }
                    if (o == null || !o.get(156).equals("0")) {
                        reply(function, id, -4, "该委托不可撤");
                        break;
                    }
                    o.put(156, "4");
                    o.put(157, "已撤单");
                    o.put(158, o.get(130));
                    reply(function, id, 0, "");
                    push(a, 56013, o);
                    break;
                }
                case 6200:
                    reply(function, id, 0, rows(a.banks));
                    break;
                case 6201:
                case 6202:
                case 6203:
                    bank(a, function, id, f);
                    break;
                case 6205:
                    reply(function, id, 0, rows(a.transfers));
                    break;
                default:
                    reply(function, id, -5, "不支持的功能");
            }
        }

        private long working(Account a, String[] key) {
            long n = 0;
            for (Map<Integer, String> o : a.orders) {
                String closes = o.get(112).equals("0") ? "1" : "0";
                if (o.get(156).equals("0") && !o.get(117).equals("0") && o.get(54).equals(key[0])
                        && o.get(63).equals(key[1]) && closes.equals(key[2])) {
                    n += Long.parseLong(o.get(130));
                }
            }
            return n;
        }

        private void bank(Account a, int function, int id, Map<String, String> f) {
            String account = f.get("217");
            BigDecimal bankBalance = a.bankBalances.get(account);
            if (bankBalance == null) {
                reply(function, id, -6, "银行账户不存在");
                return;
            }
            Map<Integer, String> r = new LinkedHashMap<Integer, String>();
            if (function == 6203) {
                if (!a.bankPasswords.get(account).equals(f.get("218"))) {
                    reply(function, id, -7, "银行密码错误");
                    return;
                }
                r.put(222, "银行余额：" + bankBalance.toPlainString());
                reply(function, id, 0, text(r));
                return;
            }
            boolean in = function == 6201;
            if (in ? !a.bankPasswords.get(account).equals(f.get("218")) : !a.fundPassword.equals(f.get("219"))) {
                reply(function, id, -7, in ? "银行密码错误" : "资金密码错误");
                return;
            }
            BigDecimal amount = new BigDecimal(f.get("220") == null ? "0" : f.get("220"));
            BigDecimal from = in ? bankBalance : a.balance.subtract(margin(a));
            if (amount.signum() <= 0 || amount.compareTo(from) > 0) {
                reply(function, id, -8, "转账金额无效或余额不足");
                return;
            }
            a.bankBalances.put(account, in ? bankBalance.subtract(amount) : bankBalance.add(amount));
            a.balance = in ? a.balance.add(amount) : a.balance.subtract(amount);
            Map<Integer, String> t = new LinkedHashMap<Integer, String>();
            t.put(216, f.get("216"));
            t.put(220, amount.toPlainString());
            t.put(224, a.bankBalances.get(account).toPlainString());
            t.put(207, in ? "银行转期货" : "期货转银行");
            t.put(211, "成功");
            a.transfers.add(t);
            r.put(222, "转账成功");
            reply(function, id, 0, text(r));
        }

        void reply(int function, int id, int status, String body) {
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            byte[] head = new byte[12];
            head[0] = '@';
            head[1] = (byte) 0xC8;
            head[2] = (byte) function;
            head[3] = (byte) (function >> 8);
            head[4] = (byte) status;
            head[5] = (byte) (status >> 8);
            head[6] = (byte) data.length;
            head[7] = (byte) (data.length >> 8);
            head[8] = (byte) id;
            head[9] = (byte) (id >> 8);
            try {
                synchronized (this) {
                    out.write(head);
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                // the client went away
            }
        }
    }

    public static void main(String[] args) throws Exception {
        QuoteServer quotes = new QuoteServer(new File("stubs/server/quotes.txt"));
        quotes.start(17001, 1000);
        new TradeServer(new File("stubs/server/trade.txt"), quotes).start(17002);
        System.out.println("quote server on 127.0.0.1:17001, trade server on 127.0.0.1:17002");
    }
}
