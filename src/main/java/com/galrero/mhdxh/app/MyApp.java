/*
 * Holds the app-wide state of a market-quote client and runs its start-up sequence. At start-up it
 * records the app version and reads flags and logins from main.cfg. It copies bundled ini files
 * from assets into storage when they are missing and parses MbUserMarket.xml into market
 * categories. It then restores the home markets and the watchlist from binary files, builds
 * rotated lists of quote and trade server addresses, and connects the quote client. Later calls
 * edit the watchlist and home markets, each edit rewriting its file at once, decode pushed quote
 * packets into the option data store, and build a pinyin-initial search list. Most members rely on
 * fields that onCreate creates, and onCreate must call loadMarketXml before readHomeMarketData,
 * because the stored home markets are checked against the XML's version.
 */
package com.galrero.mhdxh.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.data.CategoryRule;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.DataCache;
import com.galrero.mhdxh.data.DataPacket;
import com.galrero.mhdxh.data.MarketDataEntry;
import com.galrero.mhdxh.data.MarketInfo;
import com.galrero.mhdxh.data.MarketInfoCache;
import com.galrero.mhdxh.data.OptionDataStore;
import com.galrero.mhdxh.data.OptionQuote;
import com.galrero.mhdxh.data.PacketParser;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.SSLEncrypt;
import com.galrero.mhdxh.data.SearchResult;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.QuoteConnection;
import com.galrero.mhdxh.download.FileDownloader;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.DateUtils;
import com.galrero.market.tools.FileStorage;
import com.galrero.market.tools.IniFile;
import com.galrero.market.tools.PinyinInitialTable;
import com.galrero.mhdxh.keyvalue.Account;
import com.galrero.mhdxh.keyvalue.TradeAccount;
import com.galrero.mhdxh.keyvalue.TradeConnection;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Process-wide Application object; instance and appContext are only set inside onCreate, so static
 * access before that sees null.
 */
public class MyApp extends Application {
   
	/**
	 * Written and read only through setAppState and getAppState; starts at 0.
	 */
	private int appState = 0;	
	public String loginName;
	public String loginPwd;
	private ContractKey currentStock;
	public int jgId;
	public boolean isStarted = false;
	public final boolean debugMode = false;
	public OptionDataStore optionDataStore;
	/**
	 * The list fields below are created in onCreate, and their getters hand out the live lists, so
	 * callers share and mutate the same objects.
	 */
	private ArrayList pushList;
	private ArrayList weekKLineList;
	private ArrayList monthKLineList;
	private ArrayList extraList;
	private ArrayList mergedKLineList;
	public int pushCount;
	public DataCache dataCache;
	public String userName = "";
	public boolean stockFromDefault = false;
	public boolean loggedIn = false;
	public boolean isTrading = false;
	public ArrayList stockList1000;
	public final boolean isRelease = true;
	public QuoteConnection pushClient;
	/**
	 * Fixed 10 slots; only the first tradeServerCount entries are meaningful, and addTradeServer
	 * skips duplicates and drops anything past the tenth.
	 */
	public String[] tradeServers;
	public int tradeServerCount;
	/**
	 * 100 slots, of which the first marketCount are in use; every loop over it also stops at index
	 * 100.
	 */
	public MarketDataEntry[] marketDataArray;
	public MarketInfoCache marketInfoCache;
	public TradeAccount tradeAccount;
	public int marketCount;
	/**
	 * Parallel to marketDataArray: buildSearchList passes marketIndexes[i] to
	 * marketDataArray[i].getStocks.
	 */
	public int[] marketIndexes;
	public ArrayList cachedList;
	public ArrayList pendingList;
	public ArrayList simulatedTrades;
	public String homeUser = "";
	private ArrayList marketPages;
	private ArrayList klineList;
	public String minVersion = "";
	public String deviceIdCache = "";
	public String lastVersion = "";
	public String softVersion = "";
	public String softPath = "";
	public FileDownloader refresher;
	public boolean isInitialized = false;
	public int nextIndex = 0;
	public int retryDelay = 0;
	public String versionCode = "1";
	public boolean autoSave = true;
	public int loadState = 0;
	public boolean pbEnabled = false;
	public boolean isNetworkReady = true;
	public boolean needRegister = false;
	public String marketVersion = "1.0";
	public int pendingCount = 0;
	/**
	 * Set to true by every watchlist change and by onCreate, and cleared only by getMyStocks, so
	 * it tells a reader whether the list changed since it last fetched it.
	 */
	public boolean stockDirty;	
	public boolean statusFlag = false;
	public int selectedIndex = -1;
	public String lastSearch = "";
	public boolean isPaused = false;
	public IniFile iniHelper;
	public long homeMarketTime;
	/**
	 * Parsed main.cfg; getTradeMarket recreates it if it is ever null.
	 */
	private IniFile mainConfig;
	public Handler uiHandler;
	public TradeConnection tradeConnection;
	/**
	 * Quote connection that onCreate connects with serverAddrs; pushClient is a second connection
	 * started only by connectDefaultServer.
	 */
	public QuoteConnection serverClient;	
	/**
	 * Up to 10 distinct quote addresses in connection order; serverAddrCount says how many are
	 * filled.
	 */
	public String[] serverAddrs;
	public int serverAddrCount;
	public MainTabActivity mainTab;
	public ArrayList homeMarkets;
	/**
	 * Watchlist of ContractKey entries, at most 1000 when added through addMyStock, persisted to
	 * mystock.dat.
	 */
	private ArrayList myStocks;
	/**
	 * Categories parsed from MbUserMarket.xml; homeMarkets draws its defaults and missing urls
	 * from here.
	 */
	public ArrayList markets;
	/**
	 * Built lazily by buildSearchList and kept until set back to null.
	 */
	public ArrayList searchCache;
	/**
	 * Taken from the mystock.dat header and reused as the timestamp written by both save helpers.
	 */
	public long dataTime;	
	public static MyApp instance;
	public static Context appContext;
	
	static {
		// Runs once when the class is initialised, before onCreate, so the native library
		// libSSLEncrypt is in place for the native calls made during start-up.
		System.loadLibrary("SSLEncrypt");
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApp getInstance() {
		return instance;
	}

	public MyApp() {
		// The Application is constructed on the main thread, so this Handler is bound to the main
		// looper.
		uiHandler = new AppMessageHandler(this);
	}

	/**
	 * Start-up order matters here: settings and asset copies come first, then market categories,
	 * home markets and the watchlist, then the packet config and key, and the quote connection is
	 * opened only as the last step.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Published before anything else so code reached from the calls below can use getInstance.
		instance = this;
		CrashHandler.getInstance().init(getApplicationContext());
		appContext = this;
		// getPackageInfo never returns null; if the package lookup fails it yields a blank
		// PackageInfo whose versionCode is 0.
		versionCode = DataUtils.formatDecimal(getPackageInfo().versionCode);
		String version = AppSettings.getInstance().getStoredVersion();
		// The stored version only ever moves up: stored "5" with current "7" becomes "7", while
		// stored "9" stays "9"; needsUpdate later compares this stored value with minVersion.
		if (!version.isEmpty()) {
			int storedVersion = DataUtils.parseIntSafe(version);
			int currentVersion = DataUtils.parseIntSafe(versionCode);
			if (storedVersion < currentVersion) {
				version = versionCode;
			}
		} else {
			version = versionCode;
		}
		AppSettings.getInstance().setStoredVersion(version);
		jgId = 0;
		loginName = new String();
		loginPwd = new String();
		optionDataStore = new OptionDataStore();
		dataCache = new DataCache();
		marketInfoCache = new MarketInfoCache();
		// marketDataArray and marketIndexes share the 100-slot limit that parsePushData and
		// buildSearchList enforce.
		marketDataArray = new MarketDataEntry[100];
		marketIndexes = new int[100];
		// Both connections get this Application; only serverClient is connected inside onCreate.
		serverClient = new QuoteConnection(this);
		pushClient = new QuoteConnection(this);
		
		serverAddrs = new String[10];		
		serverAddrCount = 0;
		
		String versionPrefix = getPackageInfo().versionName;
		// Preference file "mhdcx" keeps one entry per versionName; unless that entry is "true",
		// the two files below are deleted, so trade_server.ini is copied again from assets a few
		// steps later.
		String dataKey = appContext.getSharedPreferences("mhdcx", Context.MODE_PRIVATE).getString(versionPrefix, "");
		boolean dataValid = dataKey.equals("true");
		if (!dataValid) {
			FileStorage storage = new FileStorage(getApplicationContext());
			storage.deleteFile("trade_server.ini");
			storage.deleteFile("pb_marketinfo_xh.cfg");
		}
	    mainConfig = new IniFile(getApplicationContext(), "main.cfg");
	    long now = System.currentTimeMillis();
	    // Any nonzero value turns the flag on; these flags are never turned off here.
	    int value = mainConfig.getInt("pb", "pb");
	    if (value != 0) {
	    	pbEnabled = true;
	    }
	    value = mainConfig.getInt("hq", "needregister");
	    if (value != 0) {
	    	needRegister = true;
	    }
	    // The fallback login values apply only when main.cfg lacks the keys.
	    loginName = mainConfig.getValue("hq", "loginname", "sampleuser");
	    loginPwd = mainConfig.getValue("hq", "loginpwd", "DEFAULT_PASSWORD_PLACEHOLDER");
	    jgId = mainConfig.getInt("hq", "jgid");
	    FileStorage storage = new FileStorage(getApplicationContext());
	    // A negative size means the file is not in storage yet, so the bundled asset is copied
	    // once; later launches keep the stored copy even if the asset differs.
	    int fileSize = storage.getFileSize("hq_addr.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("hq_addr.ini");
	        	storage.saveStream(inStream, "hq_addr.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		tradeConnection = new TradeConnection(this);
		tradeServers = new String[10];
		tradeServerCount = 0;
		tradeAccount = new TradeAccount();
		// Low 8 bits of the clock, 0 to 255, pick the first server in the rotation below.
		int rand = (int)(System.currentTimeMillis() & 0xff);
		String section = "trade";
		String prefix = "ip";
		String[] addrs = new String[10];
		int count = 0;
		// Reads ip1, ip2 and so on from the trade section and stops at the first empty value, so a
		// gap hides every later key.
		for (int i = 0; i < 10; i++) {
			String key = prefix + (i + 1);
			String addr = mainConfig.getValue(section, key, "");
			if (addr.length() <= 0) {
				break;
			}
			addrs[i] = addr;
			count++;
		}
		// start at a time-based offset so clients spread over the servers
		for (int i = 0; i < count; i++) {
			// Visits each address once as a rotation: with count 3 and rand 200 the order is
			// addrs[2] (200 % 3), then addrs[0] (3 % 3), then addrs[1]. With count 0 the loop body
			// never runs, so no modulo by zero happens.
			int index = rand % count;
			addTradeServer(addrs[index]);
			rand = index + 1;
		}
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("downloadList.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("downloadList.ini");
	        	storage.saveStream(inStream, "downloadList.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("trade_server.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("trade_server.ini");
	        	storage.saveStream(inStream, "trade_server.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("trade_addr.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("trade_addr.ini");
	        	storage.saveStream(inStream, "trade_addr.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("defaultConfig.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("defaultConfig.ini");
	        	storage.saveStream(inStream, "defaultConfig.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		marketPages = new ArrayList<>();
	    // Market info is loaded before any quote parsing, since parsePushData searches
	    // marketInfoCache.
	    marketInfoCache.load();
		homeMarkets = new ArrayList<>();
		// Must precede readHomeMarketData, which compares the stored version with the
		// marketVersion set here.
		loadMarketXml();
		int idx;
		// When homemarket.dat is absent or written for another market version, the home list is
		// seeded with the categories flagged default in the XML (the same objects, not copies) and
		// saved at once.
		if (readHomeMarketData() < 0) {
			for (idx = 0; idx < markets.size(); idx++) {
				boolean defaultFlag = ((Category)markets.get(idx)).isDefault;
				if (defaultFlag) {
					homeMarkets.add(markets.get(idx));
				}
			}
			saveHomeMarketsDelayed();
		}
		// homemarket.dat stores no url, so urls are filled in from the XML categories after every
		// load.
		fillMarketUrls();
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("yhzl.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("yhzl.ini");
	        	storage.saveStream(inStream, "yhzl.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		pendingList = new ArrayList<>();
		pendingList.clear();
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("monijiaoyi.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("monijiaoyi.ini");
	        	storage.saveStream(inStream, "monijiaoyi.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		simulatedTrades = new ArrayList<>();
		simulatedTrades.clear();
		storage = new FileStorage(getApplicationContext());
		fileSize = storage.getFileSize("1000.ini");
	    if (fileSize < 0) {
	        try {
	        	AssetManager assets = this.getApplicationContext().getAssets();
	        	InputStream inStream = assets.open("1000.ini");
	        	storage.saveStream(inStream, "1000.ini");
	        	inStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		stockList1000 = new ArrayList<>();
		stockList1000.clear();
		myStocks = new ArrayList<>();
		// If mystock.dat cannot be read in the layout with a header, the older headerless reader
		// is tried, and stockFromDefault records that the first read failed.
		if (readMyStockDataEx() < 0) {
			this.readMyStockData();
			stockFromDefault = true;
		}
		// Forces the first getMyStocks caller to treat the list as changed.
		stockDirty = true;
		cachedList = new ArrayList<>();
		pushList = new ArrayList<>();
		klineList = new ArrayList<>();
		weekKLineList = new ArrayList<>();
		monthKLineList = new ArrayList<>();
		extraList = new ArrayList<>();
		mergedKLineList = new ArrayList<>();
		// The packet layout config has to be loaded before parsePushData runs, because
		// PacketParser.parse depends on it.
		PacketParser.loadConfig(getApplicationContext(), "pbtransclnt.xml");
		// Sets the key used by the native SSLEncrypt routines before any connection is opened.
		SSLEncrypt.DesSetKey("DES_KEY_PLACEHOLDER", 0);
		rand = (int)(System.currentTimeMillis() & 0xff);
		addrs = new String[10];
		section = "addr";
		prefix = "ip";
		int counter = 10;
	    // First pass: up to 10 quote addresses from the addr section of main.cfg; counter ends as
	    // the number found, or stays 10 when all ten exist.
	    for (idx = 0; idx < 10; idx++) { 
	       String key = prefix + (idx + 1);
	       String addr = mainConfig.getValue(section, key, "");
	       if (addr.length() <= 0) { 
	    	   counter = idx; 
	    	   break; 
	       }
	       addrs[idx] = addr;
	   }
	    // fill the remaining slots from hq_addr.ini
	    IniFile hqIni = new IniFile();
	    hqIni.load(this.getApplicationContext(), "hq_addr.ini");
	    // hq_addr.ini fills only the slots main.cfg left free, again from key ip1. Example: 2
	    // addresses in main.cfg and 5 in hq_addr.ini give counter 2, hqCount 5 (ip6 is empty), so
	    // 7 addresses in total; with 8 or more in hq_addr.ini hqCount stays at 8.
	    int hqCount = 10 - counter;
	    for (idx = 0; idx < 10 - counter; idx++) { 
	       String key = prefix + (idx + 1);
	       String addr = hqIni.getValue("addr", key, "");
	       if (addr.length() <= 0) { hqCount = idx; break; }
	       addrs[counter + idx] = addr;
	   }
	    counter += hqCount;
	    // Same rotation as for trade servers; addServerAddr skips repeats, so serverAddrCount can
	    // end below counter, and with counter 0 nothing is added and connect gets a count of 0.
	    for (idx = 0; idx < counter; idx++) { 
	       int index = rand % counter; 
	       addServerAddr(addrs[index]);
	       rand = index + 1;
	   }
	    serverClient.connect(serverAddrs, serverAddrCount);		    
	}
	
	/**
	 * Gives each home category without a url the url of the first XML category whose id matches,
	 * ignoring case; a category with no match keeps its empty url.
	 */
	private void fillMarketUrls() {
		ArrayList categories = homeMarkets;
		int homeCount = categories.size();
		for (int i = 0; i < homeCount; i++) {
			Category category = (Category)categories.get(i);
			if (category.url == null || category.url.isEmpty()) {
				for (int j = 0; j < markets.size(); j++) {
					Category source = (Category)markets.get(j);
					if (category.id.equalsIgnoreCase(source.id)) {
						((Category)homeMarkets.get(i)).url = source.url;
						break;
					}
				}
			}
		}
	}	
	
	/**
	 * Streams MbUserMarket.xml with a pull parser. pbmarkets sets marketVersion, each pbmarket
	 * opens a Category, and image, Rule and url tags fill in the open category only. A category is
	 * added to markets at its closing tag and a rule is added to its category at its own closing
	 * tag. Any exception is printed and ends parsing, so markets keeps only the categories already
	 * completed.
	 */
	private void loadMarketXml() {
	    InputStream inputStream = null;
	    try {
	        inputStream = this.getApplicationContext().getResources().getAssets().open("MbUserMarket.xml");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    XmlPullParser parser = Xml.newPullParser();

	    try {
	        parser.setInput(inputStream, "UTF-8");
	        int eventType;
	        Category category = null;
	        String sectionName = "";
	        CategoryRule rule = null;
	        for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
	            switch (eventType) {
	                case XmlPullParser.START_DOCUMENT: {
	                    // START_DOCUMENT resets markets, so each call rebuilds the list rather
	                    // than appending to it.
	                    if (markets == null) {
						    markets = new ArrayList<>();
	                    }
						markets.clear();
	                    break;
	                }
	                case XmlPullParser.START_TAG: {
	                    sectionName = parser.getName();
	                    if (sectionName.equalsIgnoreCase("pbmarkets")) {
	                        marketVersion = parser.getAttributeValue(null, "version");
	                    } else if (sectionName.equalsIgnoreCase("pbmarket")) {
	                        category = new Category();
	                        category.name = parser.getAttributeValue(null, "name");
	                        category.id = parser.getAttributeValue(null, "id");
	                        String fixedStr = parser.getAttributeValue(null, "fixed");
	                        // "fixed" and "default" are true for any nonzero number after
	                        // DataUtils.parseIntSafe.
	                        int fixedVal = DataUtils.parseIntSafe(fixedStr);
	                        if (fixedVal == 0) {
	                            category.fixed = false;
	                        } else {
	                            category.fixed = true;
	                        }
	                        String defaultStr = parser.getAttributeValue(null, "default");
	                        int defaultVal = DataUtils.parseIntSafe(defaultStr);
	                        if (defaultVal == 0) {
	                            category.isDefault = false;
	                        } else {
	                            category.isDefault = true;
	                        }
	                    } else if (category != null) {
	                        if (sectionName.equalsIgnoreCase("image")) {
	                            // strip the file extension
	                            category.normalImage = parser.getAttributeValue(null, "normal");
	                            // Cuts the last four characters only when the name is longer than
	                            // four, so "hk.png" becomes "hk" while a four-character "logo" is
	                            // kept whole.
	                            if (category.normalImage.length() > 4) {
	                                category.normalImage = category.normalImage.substring(0, category.normalImage.length() - 4);
	                            }
	                            category.focusImage = parser.getAttributeValue(null, "focus");
	                            if (category.focusImage.length() > 4) {
	                                category.focusImage = category.focusImage.substring(0, category.focusImage.length() - 4);
	                            }
	                        } else if (sectionName.equalsIgnoreCase("Rule")) {
	                            // The rule is only attached when its closing tag arrives while a
	                            // category is still open; otherwise it is dropped.
	                            rule = new CategoryRule();
	                            rule.category = parser.getAttributeValue(null, "Category");
	                            rule.marketId = parser.getAttributeValue(null, "MarketID");
	                            rule.code = parser.getAttributeValue(null, "Code");
	                            rule.groupCode = parser.getAttributeValue(null, "GroupCode");
	                        } else if (sectionName.equalsIgnoreCase("url")) {
	                            category.url = parser.getAttributeValue(null, "value");
	                        }
	                    }

	                    break;
	                }
	                case XmlPullParser.END_TAG: {
	                    // A category is added only at its closing pbmarket tag; a category left
	                    // unclosed at the end of the document is never added.
	                    if ((parser.getName()).equalsIgnoreCase("pbmarket") && category != null) {
	                        if (markets == null) {
	                            markets = new ArrayList();
	                        }
	                        markets.add(category);
	                        category = null;
	                    } else if ((parser.getName()).equalsIgnoreCase("Rule") && category != null && rule != null) {
	                        if (category.rules == null) {
	                            category.rules = new ArrayList();
	                        }
	                        category.rules.add(rule);
	                        rule = null;
	                    }
	                    break;
	                }
	                default: {
	                    break;
	                }
	            }
	        }
	        inputStream.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}	

	 /**
	  * Linear scan of the watchlist; the code must match exactly (case-sensitive compareTo) and
	  * the marketId must be the same.
	  */
	 public final synchronized boolean containsStock(String code, int marketId)
	    {
	        int m = 0;
	        for ( m = 0; m < myStocks.size(); m++ ) {
	            if ( ((ContractKey)myStocks.get(m)).code.compareTo(code) == 0 && ((ContractKey)myStocks.get(m)).marketId == marketId ) {
	                return true;
	            }
	        }
	        return false;
	    }
		
	    /**
	     * Returns -2 when 1000 stocks are already held, -1 for a code and market already listed,
	     * and 0 after appending. It appends a new ContractKey holding marketId, type, code and
	     * name, so the caller's object is not put in the list, and it writes mystock.dat before
	     * returning.
	     */
	    public final synchronized int addMyStock(ContractKey stock)
	    {
	        ContractKey pStock = null;

	        if ( myStocks.size() >= 1000 ) {
	            return -2;
	        }

	        if ( containsStock(stock.code, stock.marketId) ) {
	            return -1;
	        }

	        pStock = new ContractKey();
	        pStock.marketId = stock.marketId;
	        pStock.type = stock.type;
	        pStock.code = stock.code;
	        pStock.name = stock.name;
	        myStocks.add(pStock);
	        stockDirty = true;
	        saveMyStocksDelayed();
	        
	        return 0;
	    }

	    private synchronized void clearMyStocks()
	    {
	        myStocks.clear();
	        return;
	    }	   

	    /**
	     * Reads the older headerless mystock.dat layout: a 2-byte count, then for each stock a
	     * 1-byte market id, a 2-byte length with a UTF-8 code, and a 2-byte length with a UTF-8
	     * name; if the read fails it returns with nothing added.
	     */
	    private void readMyStockData()
	    {
	        int sum = 0;
	        short count = 0;
	        byte market_id = 0;
	        short namelen = 0;
	        String code;
	        String name;

	        FileStorage files = new FileStorage(getApplicationContext());
	        sum = files.getFileSize("mystock.dat");
	        
	        byte[] bytes = new byte[sum + 1];
	        if ( files.readFile("mystock.dat", bytes) == -1 ) {
	            return;
	        }

	        // layout: count, then per stock: market id byte, code, name
	        count = ByteUtils.readShort(bytes, 0);
	        sum = 2;

	        for ( int i = 0; i < count; i++ ) {
	            // The market id is a single signed byte widened to short, so it only holds -128 to
	            // 127.
	            market_id = ByteUtils.readByte(bytes, sum);
	            sum += 1;

	            namelen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            byte[] tmpbuf = new byte[namelen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, namelen);
	            code = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += namelen;

	            namelen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            tmpbuf = new byte[namelen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, namelen);
	            name = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += namelen;

	            ContractKey stock = new ContractKey();
	            stock.marketId = (short)market_id;
	            stock.code = code;
	            stock.name = name;
	            myStocks.add(stock);
	        }
	        return;
	    }	

	    /**
	     * Reads the layout saveMyStockData writes: a 30-byte zero-padded user name, an 8-byte time
	     * at offset 30, a 2-byte count at 38, then entries from offset 40, each a 2-byte market id
	     * followed by a length-prefixed UTF-8 code and name. Returns -1 only when the read fails,
	     * and entries are appended to whatever myStocks already holds.
	     */
	    private synchronized int readMyStockDataEx()
	    {
	        int sum = 0;
	        short count = 0;
	        short marketId = 0;
	        short namelen = 0;
	        String code;
	        String name;

	        FileStorage files = new FileStorage(getApplicationContext());
	        sum = files.getFileSize("mystock.dat");

	        byte[] bytes = new byte[sum + 1];
	        if ( files.readFile("mystock.dat", bytes) == -1 ) {
	            return -1;
	        }

	        // layout: 30-byte user name, 8-byte time, count, then per stock: market id, code, name
	        int userLen = DataUtils.indexOfZero(bytes, 0, 30);
	        userName = new String(bytes, 0, userLen);
	        dataTime = ByteUtils.readLong(bytes, 30);

	        count = ByteUtils.readShort(bytes, 38);
	        // For an entry with code "600000" the cursor moves 2 (market id) + 2 + 6 (code) + 2 +
	        // the name's byte length.
	        sum = 40;

	        for ( int i = 0; i < count; i++ ) {
	            marketId = ByteUtils.readShort(bytes, sum);
	            sum += 2;

	            namelen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            byte[] tmpbuf = new byte[namelen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, namelen);
	            code = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += namelen;

	            namelen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            tmpbuf = new byte[namelen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, namelen);
	            name = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += namelen;

	            ContractKey stock = new ContractKey();
	            stock.marketId = marketId;
	            stock.code = code;
	            stock.name = name;
	            myStocks.add(stock);
	        }
	        return 0;
	    }

	    /**
	     * Serialises myStocks into the layout readMyStockDataEx expects and writes only the first
	     * sum bytes. The buffer gives each stock 100 bytes, so 2 + 2 + code bytes + 2 + name bytes
	     * must fit in 100, which leaves 94 bytes for code and name. Example: one stock with a
	     * 6-byte code and a 4-byte name gives sum = 40 + 2 + 2 + 6 + 2 + 4 = 56.
	     */
	    private synchronized void saveMyStockData(long updateTime)
	    {
	    	int sum = 0;
	    	short namelen = 0;
	    	int num = 0;
	    	num = myStocks.size();
	        
	        byte[] bytes = new byte[40 + 100 * num];
	        // loginName fills the 30-byte user-name field, which readMyStockDataEx later reads
	        // into userName; the copy length is the character count, which equals the byte count
	        // only for single-byte text.
	        ByteUtils.copyIn(bytes, 0, loginName.getBytes(), loginName.length());
	        sum = 30;
	        ByteUtils.writeLong(bytes, sum, updateTime);
	        sum += 8;
	        ByteUtils.writeShort(bytes, sum, (short)num);
	        sum += 2;
	        for ( int i = 0; i < num; i++ ) {
	            ByteUtils.writeShort(bytes, sum, ((ContractKey)myStocks.get(i)).marketId);
	            sum += 2;
	            namelen = (short)((ContractKey)myStocks.get(i)).code.getBytes().length;
	            ByteUtils.writeShort(bytes, sum, namelen);
	            sum += 2;

	            ByteUtils.copyIn(bytes, sum, ((ContractKey)myStocks.get(i)).code.getBytes(), namelen);
	            sum += namelen;

	            namelen = (short)((ContractKey)myStocks.get(i)).name.getBytes().length;
	            ByteUtils.writeShort(bytes, sum, namelen);
	            sum += 2;

	            ByteUtils.copyIn(bytes, sum, ((ContractKey)myStocks.get(i)).name.getBytes(), namelen);
	            sum += namelen;
	        }

	        FileStorage files = new FileStorage(getApplicationContext());
	        // Write errors are swallowed, so the in-memory list stays changed even when the file
	        // is not updated.
	        try {
	            files.writeBytes("mystock.dat", bytes, sum);
	        } catch (Exception e) {
	        }
	    }

	    /**
	     * Writes mystock.dat at once, stamped with the current dataTime, which stays as it was; it
	     * then sleeps 10 ms on the calling thread, and since every caller is synchronized the
	     * object lock is held during the sleep.
	     */
	    private int saveMyStocksDelayed() {
	    	long nowTime = this.dataTime;
	        saveMyStockData(nowTime);
	        this.dataTime = nowTime;
	        try {
	        	Thread.sleep(10);
	        } catch (InterruptedException e) {
	        	e.printStackTrace();
	        }
	        return 0;
	    }

	    /**
	     * Replaces the whole watchlist with copies of the given entries, without the duplicate or
	     * 1000-entry checks of addMyStock, then saves; it always returns 0.
	     */
	    public final synchronized int replaceMyStocks(ArrayList stocks)
	    {
	        int ret = 0;
	        ContractKey pStock = null;
	        clearMyStocks();
	        for (int i = 0; i < stocks.size(); i++) {
	            pStock = new ContractKey();
	            pStock.marketId = ((ContractKey)stocks.get(i)).marketId;
	            pStock.type = ((ContractKey)stocks.get(i)).type;
	            pStock.code = ((ContractKey)stocks.get(i)).code;
	            pStock.name = ((ContractKey)stocks.get(i)).name;
	            myStocks.add(pStock);
	        }
	        stockDirty = true;
	        saveMyStocksDelayed();
	        return ret;
	    }		

	    /**
	     * The index must be valid; ArrayList.remove throws IndexOutOfBoundsException otherwise,
	     * before the dirty flag or the file change.
	     */
	    public final synchronized int removeMyStock(int index)
	    {
	        myStocks.remove(index);
	        stockDirty = true;
	        saveMyStocksDelayed();
	        return 0;
	    }		
		
	    public final synchronized int getHomeMarketCount()
	    {
	        return homeMarkets.size();
	    }
		
	    /**
	     * Rebuilds homeMarkets from the given categories as new Category objects and saves them;
	     * the scalar fields are copied, but each rules list is the source's own list, shared
	     * rather than duplicated.
	     */
	    public final synchronized int setHomeMarkets(ArrayList categories)
	    {
	        int ret = 0;
	        Category pCategory = null;

	        clearHomeMarkets();
	        for (int i = 0; i < categories.size(); i++) {
	            pCategory = new Category();
	            pCategory.name = ((Category)categories.get(i)).name;
	            pCategory.id = ((Category)categories.get(i)).id;
	            if (pCategory.rules == null) {
	                pCategory.rules = new ArrayList();
	            }
	            pCategory.rules = ((Category)categories.get(i)).rules;
	            pCategory.normalImage = ((Category)categories.get(i)).normalImage;
	            pCategory.focusImage = ((Category)categories.get(i)).focusImage;
	            pCategory.fixed = ((Category)categories.get(i)).fixed;
	            pCategory.isDefault = ((Category)categories.get(i)).isDefault;
	            pCategory.url = ((Category)categories.get(i)).url;
	            homeMarkets.add(pCategory);
	        }
	        saveHomeMarketsDelayed();
	        return ret;
	    }

	    private synchronized void clearHomeMarkets()
	    {
	        homeMarkets.clear();
	        return;
	    }

	    /**
	     * Reads homemarket.dat: a 30-byte version string, an 8-byte time at offset 30, a 2-byte
	     * count at 38, then per category four length-prefixed UTF-8 strings in the order
	     * saveHomeMarketData writes them (name, id, normal image, focus image), a fixed byte and a
	     * default byte. Returns -1 and adds nothing when the file cannot be read or its version
	     * differs.
	     */
	    private synchronized int readHomeMarketData()
	    {
	        int sum = 0;
	        short count = 0;
	        short keyLen = 0;
	        short valueLen = 0;
	        short urlLen = 0;
	        short codeLen = 0;
	        byte fixed = 0;
	        byte default_mark = 0;
	        String mainKey;
	        String value;
	        String url;
	        String code;

	        FileStorage files = new FileStorage(getApplicationContext());
	        sum = files.getFileSize("homemarket.dat");
	        
	        byte[] bytes = new byte[sum + 1];
	        if ( files.readFile("homemarket.dat", bytes) == -1 ) {
	            return -1;
	        }

	        // the stored data is only used when it was written for the current market list version
	        int versionLen = DataUtils.indexOfZero(bytes, 0, 30);

	        String homeKey = new String(bytes, 0, versionLen);
	        // Example: a file written under market version "1.0" is ignored once the XML declares
	        // another version, so onCreate falls back to the default categories.
	        if ( !homeKey.equalsIgnoreCase(marketVersion) ) {
	            return -1;
	        }

	        homeMarketTime = ByteUtils.readLong(bytes, 30);
	        
	        count = ByteUtils.readShort(bytes, 38);
	        sum = 40;

	        for (int i = 0; i < count; i++) {
	            keyLen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            byte[] tmpbuf = new byte[keyLen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, keyLen);
	            mainKey = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += keyLen;

	            valueLen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            tmpbuf = new byte[valueLen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, valueLen);
	            value = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += valueLen;

	            urlLen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            tmpbuf = new byte[urlLen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf, urlLen);
	            url = EncodingUtils.getString(tmpbuf, "UTF-8");
	            sum += urlLen;

	            codeLen = ByteUtils.readShort(bytes, sum);
	            sum += 2;
	            byte[] tmpbuf2 = new byte[codeLen];
	            ByteUtils.copyOut(bytes, sum, tmpbuf2, codeLen);
	            code = EncodingUtils.getString(tmpbuf2, "UTF-8");
	            sum += codeLen;

	            fixed = ByteUtils.readByte(bytes, sum);
	            sum += 1;

	            default_mark = ByteUtils.readByte(bytes, sum);
	            sum += 1;

	            Category category = new Category();
	            category.id = value;
	            category.name = mainKey;
	            category.normalImage = url;
	            category.focusImage = code;
	            // Only the byte value 1 counts as true; anything else reads as false.
	            if ( fixed == 1 ) {
	                category.fixed = true;
	            } else {
	                category.fixed = false;
	            }
	            if ( default_mark == 1 ) {
	                category.isDefault = true;
	            } else {
	                category.isDefault = false;
	            }
	            homeMarkets.add(category);
	        }
	        return 0;
	    }

	    /**
	     * Writes homeMarkets in the layout readHomeMarketData expects. The buffer allows 200 bytes
	     * per category, and 8 length bytes plus 2 flag bytes leave 190 bytes for the four strings.
	     * marketVersion must fit in the 30-byte header field, and name, id and both image strings
	     * must be non-null because each one is encoded. Write errors are ignored.
	     */
	    private synchronized void saveHomeMarketData(long updateTime)
	    {
	        int count = 0;
	        int sum = 0;
	        short namelen = 0;

	        count = homeMarkets.size();
	        
	        byte[] bytes = new byte[40 + 200 * count];
	        ByteUtils.copyIn(bytes, 0, marketVersion.getBytes(), marketVersion.length());
	        sum = 30;
	        ByteUtils.writeLong(bytes, sum, updateTime);
	        sum += 8;
	        ByteUtils.writeShort(bytes, sum, (short)count);
	        sum += 2;
	        for (int i = 0; i < count; i++) {
	            namelen = (short)((Category)homeMarkets.get(i)).name.getBytes().length;
	            ByteUtils.writeShort(bytes, sum, namelen);
	            sum += 2;

	            ByteUtils.copyIn(bytes, sum, ((Category)homeMarkets.get(i)).name.getBytes(), namelen);
	            sum += namelen;

	            namelen = (short)((Category)homeMarkets.get(i)).id.getBytes().length;
	            ByteUtils.writeShort(bytes, sum, namelen);
	            sum += 2;

	            ByteUtils.copyIn(bytes, sum, ((Category)homeMarkets.get(i)).id.getBytes(), namelen);
	            sum += namelen;

	            namelen = (short)((Category)homeMarkets.get(i)).normalImage.getBytes().length;
	            ByteUtils.writeShort(bytes, sum, namelen);
	            sum += 2;

	            ByteUtils.copyIn(bytes, sum, ((Category)homeMarkets.get(i)).normalImage.getBytes(), namelen);
	            sum += namelen;

	            namelen = (short)((Category)homeMarkets.get(i)).focusImage.getBytes().length;
	            ByteUtils.writeShort(bytes, sum, namelen);
	            sum += 2;

	            ByteUtils.copyIn(bytes, sum, ((Category)homeMarkets.get(i)).focusImage.getBytes(), namelen);
	            sum += namelen;

	            if (((Category)homeMarkets.get(i)).fixed) {
	                ByteUtils.writeByte(bytes, sum, (byte)1);
	            } else {
	                ByteUtils.writeByte(bytes, sum, (byte)0);
	            }
	            sum += 1;
	            if (((Category)homeMarkets.get(i)).isDefault) {
	                ByteUtils.writeByte(bytes, sum, (byte)1);
	            } else {
	                ByteUtils.writeByte(bytes, sum, (byte)0);
	            }
	            sum += 1;
	        }

	        FileStorage files = new FileStorage(getApplicationContext());
	        try {
	            files.writeBytes("homemarket.dat", bytes, sum);
	        } catch (Exception e) {
	        }
	    }
	    
	    /**
	     * Saves the home markets stamped with dataTime, copies that stamp into homeMarketTime,
	     * then blocks the caller for 10 ms.
	     */
	    private int saveHomeMarketsDelayed() {
	    	long _nowTime = this.dataTime;
	        saveHomeMarketData(_nowTime);
	        this.homeMarketTime = _nowTime;
	        try {
	        	Thread.sleep(10);
	        } catch (InterruptedException e) {
	        	e.printStackTrace();
	        }
	        return 0;
	    }	    

	    /**
	     * Returns the stored object itself, so changes to it alter homeMarkets directly; an
	     * out-of-range index throws.
	     */
	    public final Category getHomeMarket(int index)
	    {
	        Category pCategory = null;
	        pCategory = (Category)homeMarkets.get(index);

	        return pCategory;
	    }	    
	    
	    /**
	     * Looks up this package with GET_SIGNATURES; when the lookup fails it returns an empty
	     * PackageInfo rather than null.
	     */
	    public final PackageInfo getPackageInfo() {
	        PackageInfo pInfo = null;
	        try {
	        	pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	        } 
	        catch (PackageManager.NameNotFoundException e) {
	        	e.printStackTrace(System.err);
	        }
	        if (pInfo == null) {
	        	pInfo = new PackageInfo();
	        }
	        return pInfo;
	    }
	    
	    /**
	     * Skips an address already present and silently drops new ones once all 10 slots are
	     * filled.
	     */
	    private void addServerAddr(String addr) {
	        for (int i = 0; i < serverAddrCount; i++) {
	            if (serverAddrs[i].equals(addr)) {
	                return;
	            }
	        }
	        if (serverAddrCount < serverAddrs.length) {
	        	serverAddrs[serverAddrCount] = addr;
	        	serverAddrCount++;
	        }
	    } 	    

	    /**
	     * Same rules as addServerAddr, except that the comparison also accepts null entries.
	     */
	    public final void addTradeServer(String addr) {
	        for (int i = 0; i < tradeServerCount; i++) {
	            if (tradeServers[i] == null ? addr == null : tradeServers[i].equals(addr)) {
	                return;
	            }
	        }
	        if (tradeServerCount < tradeServers.length) {
	        	tradeServers[tradeServerCount] = addr;
	        	tradeServerCount++;
	        }
	    }		    
	    
	    /**
	     * Only resets the count; old entries stay in the array until addTradeServer overwrites
	     * them.
	     */
	    public final void clearTradeServers() {
	    	tradeServerCount = 0;
	    }	    
	    
	    /**
	     * Returns the value of the key in the trademarket section of main.cfg, or "" when it is
	     * absent.
	     */
	    public final String getTradeMarket(String key) {
		    if (mainConfig == null) {
		        mainConfig = new IniFile(getApplicationContext(), "main.cfg");
		    }
		    String value = mainConfig.getValue("trademarket", key, "");
		    return value;
	    }	    
	    
	    /**
	     * pushClient connects to the single address serverClient reports at this moment, so it
	     * should be called after serverClient has connected.
	     */
	    public final void connectDefaultServer() {
	    	String[] addrs = { serverClient.getAddress() };
	  		pushClient.connect(addrs, 1);
	  	}
	    
	    /**
	     * The buffer holds records of a 4-byte length followed by a packet. Parsing stops at a
	     * negative length or one longer than the rest of the buffer, and the cursor moves by the
	     * bytes PacketParser.parse consumed. Example: 30 bytes with a first length of 20 leaves 6
	     * bytes after that packet; if the next length is 10, it exceeds the 2 bytes left, so the
	     * loop ends. The return value counts decoded packets of type 10, including those skipped
	     * as already stored.
	     */
	    public final int parsePushData(byte[] pData, int nDataLen) {
	        int index = 0;
	        int nCount = 0;
	        int nLeftLen = nDataLen - index;
	        
	        while (nLeftLen >= 4) {
	            int size = ByteUtils.readInt(pData, index);
	            if (size < 0) {
	            	break;
	            }
	            nLeftLen -= 4;
	            index += 4;
	            if (size > nLeftLen) {
	                break;
	            }
	            DataPacket hqPacket = new DataPacket();
	            int used = PacketParser.parse(pData, index, size, hqPacket);
	            nLeftLen -= used;
	            index += used;

	            // Only message type 10 is turned into a quote; other packets are consumed and
	            // skipped.
	            if (hqPacket.msgType != 10) {
	                continue;
	            }

	            OptionQuote pInfo = new OptionQuote();
	            
	            pInfo.code = hqPacket.getField(10).getString();
	            pInfo.marketId = hqPacket.getField(11).asShort();
	            pInfo.tradeDate = hqPacket.getField(20).getLong();
	            pInfo.date = hqPacket.getField(21).getInt();
	            pInfo.time = hqPacket.getField(22).getInt();
	            
	            // shift the time for these markets and roll the date over past midnight
	            if (31042 == pInfo.marketId)
	            {
	            	// Example for market 31042: 200000000 + 60000000 = 260000000, which is above
	            	// 240000000, so time becomes 20000000 and the date moves to DateUtils.nextDay;
	            	// a result exactly equal to 240000000 is not wrapped.
	            	pInfo.time += 60000000;
	            	if (pInfo.time > 240000000)
	            	{
	            		pInfo.time -= 240000000;
	            		pInfo.date = DateUtils.nextDay(pInfo.date);
	            	}
	            }
	            else if (31119 == pInfo.marketId ||
	            		31079 == pInfo.marketId)
	            {
	            	pInfo.time += 50000000;
	            	if (pInfo.time > 240000000)
	            	{
	            		pInfo.time -= 240000000;
	            		pInfo.date = DateUtils.nextDay(pInfo.date);
	            	}
	            }
	            
	            pInfo.preSettle = hqPacket.getField(23).getInt();
	            pInfo.preClose = hqPacket.getField(24).getInt();
	            // A zero previous close falls back to the previous settlement value.
	            if (pInfo.preClose == 0) {
	            	pInfo.preClose = pInfo.preSettle;
	            }
	            pInfo.preOpenInterest = hqPacket.getField(25).getInt();
	            pInfo.open = hqPacket.getField(26).getInt();
	            pInfo.high = hqPacket.getField(27).getInt();
	            pInfo.low = hqPacket.getField(28).getInt();
	            pInfo.last = hqPacket.getField(29).getInt();
	            // The display price prefers the last price, then the previous settlement, then the
	            // previous close, taking the first that is nonzero.
	            if (pInfo.last != 0) {
	                pInfo.price = pInfo.last;
	            } else if (pInfo.preSettle != 0) {
	            	pInfo.price = pInfo.preSettle;
	            } else {
	            	pInfo.price = pInfo.preClose;
	            }
	            pInfo.volume = hqPacket.getField(30).getLong();
	            pInfo.amount = hqPacket.getField(31).getLong();
	            pInfo.openInterest = hqPacket.getField(32).getLong();
	            pInfo.settle = hqPacket.getField(33).getInt();
	            pInfo.average = hqPacket.getField(34).getInt();
	            pInfo.currentVolume = hqPacket.getField(35).getInt();
	            pInfo.tradeCount = hqPacket.getField(36).getInt();
	            pInfo.direction = hqPacket.getField(39).getInt();
	            pInfo.limitPrice = hqPacket.getField(44).getInt();
	            pInfo.suspended = hqPacket.getField(45).asBoolean();
	            
	            pInfo.impliedPrice = 0;
	            pInfo.impliedRatio = 0;
	            pInfo.tradeFlag = hqPacket.getField(48).asFlag();
	            // Implied price and trade state are only read from fields present and marked
	            // valid; otherwise impliedPrice stays 0 and tradeState keeps the value OptionQuote
	            // starts with.
	            if (hqPacket.getField(47) != null && hqPacket.getField(47).valid){
	            	pInfo.impliedPrice = hqPacket.getField(47).getInt();
	            }
	            if (hqPacket.getField(37) != null && hqPacket.getField(37).valid) {
	            	pInfo.tradeState = hqPacket.getField(37).getInt();
	            }
	            
	            // At most five levels per side are copied: count 0 drives fields 40/41 into the
	            // bid arrays and count 1 drives 42/43 into the ask arrays.
	            int count = hqPacket.getCount(0);
	            for (int i = 0; i < count && i < 5; i++) {
	            	pInfo.bidPrices[i] = hqPacket.getField(40, i).getInt();
	            	pInfo.bidVolumes[i] = hqPacket.getField(41, i).getLong();
	            }
	            count = hqPacket.getCount(1);
	            for (int i = 0; i < count && i < 5; i++) {
	            	pInfo.askPrices[i] = hqPacket.getField(42, i).getInt();
	            	pInfo.askVolumes[i] = hqPacket.getField(43, i).getLong();
	            }

	            nCount++;

	            // A quote the store already has is still counted in nCount but is neither enriched
	            // nor stored again.
	            if (optionDataStore.hasQuote(pInfo)) {
	                continue;
	            }

	            QuoteData pItem = new QuoteData();
	            
	            pItem.quote.set(pInfo);
	            int marketIndex;
	            ArrayList stockList;
	            stockList = null;
	            // Finds the stock list of the quote's market among the first marketCount slots, up
	            // to 100; with no match the static fields below keep their defaults.
	            for (marketIndex = 0; marketIndex < marketCount; marketIndex++) {
	                if (marketIndex >= 100) {
	                    break;
	                }
	                if (pItem.quote.marketId == marketDataArray[marketIndex].marketId) {
	                    stockList = marketDataArray[marketIndex].stockList;
	                    break;
	                }
	            }
	            
	            if (stockList != null) {
	                for (marketIndex = 0; marketIndex < stockList.size(); marketIndex++) {
	                    StockEntry pStock = (StockEntry)stockList.get(marketIndex);
	                    // Matches market exactly and code ignoring case, then copies the
	                    // contract's static data (name, price decimals and rate, unit, expiry,
	                    // strike, product) onto the item.
	                    if (pItem.quote.marketId == pStock.marketId && pItem.quote.code.equalsIgnoreCase(pStock.code)) {
	                    	pItem.priceDecimal = pStock.priceDecimal;
	                        pItem.priceRate = pStock.priceRate;
	                        pItem.tradeUnit = pStock.tradeUnit;
	                        pItem.name = pStock.name;
	                        pItem.code = pStock.code;
	                        pItem.marketId = pStock.marketId;
	                        pItem.expiryDate = pStock.expiryDate;
	                        pItem.groupCode = pStock.groupCode;
	                        pItem.strikePrice = pStock.strikePrice;
	                        pItem.productCode = pStock.productCode;
	                        pItem.productType = pStock.productType;
	                        break;
	                    }
	                }
	            }
	            // Session count, open and close times and product type come from the market info
	            // matching the market and product code, which overrides the productType copied
	            // from the stock entry.
	            MarketInfo pMarketInfo = marketInfoCache.search(pItem.quote.marketId, null, pItem.productCode);
	            if (pMarketInfo != null) {
	            	pItem.sessionCount = pMarketInfo.sessionCount;
	                DataUtils.copyShortPrefix(pItem.openTimes, pMarketInfo.openTimes);
	                DataUtils.copyShortPrefix(pItem.closeTimes, pMarketInfo.closeTimes);
	                pItem.productType = (short)pMarketInfo.productType;
	            }

	            optionDataStore.store(pItem);
	        }

	        return nCount;
	    }	   
		
	    /**
	     * Returns "" instead of null when the telephony service reports no device id.
	     */
	    public final String getTelephonyDeviceId() {
	    	TelephonyManager tm = (TelephonyManager) MyApp.this.getSystemService(TELEPHONY_SERVICE);
	        String deviceId = tm.getDeviceId();
	        if (deviceId == null) {
	        	deviceId = "";
	        }
	        return deviceId;
	    } 		    
	    
	    public final String getMacAddress() {
	    	WifiManager wifi = (WifiManager) MyApp.this.getSystemService(Context.WIFI_SERVICE);
	    	WifiInfo info = wifi.getConnectionInfo();
	        return info.getMacAddress();
	    }	  		
		
	    /**
	     * True when the stored version number is below minVersion; for example stored 7 against a
	     * minimum of 8 returns true.
	     */
	    public final boolean needsUpdate() {
	    	String storedVersion = AppSettings.getInstance().getStoredVersion();
	    	String requiredVersion = minVersion;
	    	int current = DataUtils.parseIntSafe(storedVersion);
	    	int required = DataUtils.parseIntSafe(requiredVersion);
	    	return current < required;
	    }

	    /**
	     * Returns the first non-loopback IPv4 address in the order the interfaces and their
	     * addresses are listed, or null when there is none or the lookup throws.
	     */
	    public static String getLocalIpAddress() {
	        try {
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	                    en.hasMoreElements();) {
	                NetworkInterface intf = en.nextElement();
	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
	                        enumIpAddr.hasMoreElements();) {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if (!inetAddress.isLoopbackAddress()) {
	                        String ipAddress = inetAddress.getHostAddress().toUpperCase();
	                        if (InetAddressUtils.isIPv4Address(ipAddress)) {
	                            return ipAddress;
	                        }
	                    }
	                }
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return null;
	    }	    
		
		public final void setAppState(int state) {
			this.appState = state;
		}	   	
		
		/**
		 * Messages from serverClient go to the given handler.
		 */
		public final void setServerHandler(Handler handler) {
			serverClient.setHandler(handler);
		}		   	
		
		/**
		 * Messages from pushClient go to the given handler.
		 */
		public final void setTradeHandler(Handler handler) {
			pushClient.setHandler(handler);
		}		  	   
		
		public final void setCurrentStock(ContractKey stock) {
			this.currentStock = stock;
		}	
		
		public final int getAppState() {
			return this.appState;
		}	
		
		/**
		 * Only detaches the handler of tradeConnection.
		 */
		public final void reloadMarkets() {
			tradeConnection.setHandler(null);
		}	
		
		/**
		 * Returns null for an index outside the list instead of throwing.
		 */
		public final Account getMarketPage(int index) {
			if (index < 0 || index >= marketPages.size()) {
				return null;
			}
			Account page = (Account)marketPages.get(index);
			return page;
		}
		
		public final ArrayList getMarketPages() {
			return marketPages;
		}			
		
		public final int getMarketPageCount() {
			return marketPages.size();
		}		
		
		public final void clearMarketPages() {
			marketPages.clear();
		}	
		
		public final ArrayList getKLineList() {
			return klineList;
		}		
		
		public final ArrayList getPushList() {
			return pushList;
		}	 

		public final ArrayList getMergedKLineList() {
			return mergedKLineList;
		}	 
		
		public final ArrayList getWeekKLineList() {
			return weekKLineList;
		}	 		
		
		public final ArrayList getMonthKLineList() {
			return monthKLineList;
		}	 			
		
		public final ArrayList getExtraList() {
			return extraList;
		}	
		
		public final void clearPushList() {
	    	pushList.clear();
	    }
		
		public final void clearKLineList() {
	    	klineList.clear();
	    }
		
		public final void clearMergedKLineList() {
	    	mergedKLineList.clear();
	    }
		
		public final void clearWeekKLineList() {
	    	weekKLineList.clear();
	    }
		
		public final void clearMonthKLineList() {
	    	monthKLineList.clear();
	    }		
		
		/**
		 * Clears stockDirty and returns the live list; changes made through it skip the file save
		 * that addMyStock and removeMyStock perform.
		 */
		public final synchronized ArrayList getMyStocks() {
			stockDirty = false;
			return myStocks;
		}	
		
	    /**
	     * Builds the search list once from every stock of the first marketCount markets and
	     * returns the cached list on later calls, even if market data has changed; searchCache
	     * must be set to null to force a rebuild.
	     */
	    public final ArrayList buildSearchList() {
	    	char ch;
	        SearchResult pItem;
	        if (searchCache == null) {
	        	if (searchCache == null) {
	            	searchCache = new ArrayList<>();
			    }
	        	searchCache.clear();
	        	for (int i = 0; i < marketCount; i++) {
	        		if (i >= 100) {
	                    break;
	                }
	        		int marketId = marketIndexes[i];
	        		// marketIndexes[i] is the id asked of slot i; a null list just skips that
	        		// market.
	        		ArrayList stockList = marketDataArray[i].getStocks(marketId);
		    		if (stockList != null) {
		    			for (int j = 0; j < stockList.size(); j++) {
		    				StockEntry pEntry = (StockEntry)stockList.get(j);
		    				// The search key is built from the entry's name, not its code.
		    				String code = pEntry.name;
		    				// build the search key: letters and digits as they are, other characters as their upper-case initial
		    				String po = "";
		    				for (int k = 0; k < code.length(); k++) {
		    					ch = code.charAt(k);
		    					// Digits and ASCII letters are kept as they are and '+' is
		    					// dropped, so "50ETF+" gives "50ETF".
		    					if (ch >= '0' && ch <= '9') { 
		    										po += ch;
		    										continue; }
		    					else if (ch >= 'a' && ch <= 'z') { 
		    					                    po += ch; 
		    					                    continue; }
		    					else if (ch >= 'A' && ch <= 'Z') { 
		    					                    po += ch; 
		    					                    continue; }
		    					else if (ch == '+') { 
		    					                    continue; }

		    					// Any other character is replaced by its table initial shifted
		    					// down 32; if initialOf returns 'g' (103), the key gets 'G' (71).
		    					int pinyin = PinyinInitialTable.initialOf(ch);
		    					po += (char)(pinyin - 32);
		    				}
		    				
		    				pItem = new SearchResult();
		    				pItem.name = pEntry.name;
		    				pItem.code = pEntry.code;
		    				pItem.groupCode = pEntry.groupCode;
		    				pItem.marketId = pEntry.marketId;
		    				pItem.pinyin = po;
		    				pItem.strikePrice = pEntry.strikePrice;
		    				
		    				searchCache.add(pItem);
		    			}
		    		}
	        	}
	        }
	        return searchCache;
	    }	    
}
