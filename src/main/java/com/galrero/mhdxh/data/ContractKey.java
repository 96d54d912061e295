package com.galrero.mhdxh.data;

/**
 * A contract by market and code, as kept in the watchlist and sent in quote requests.
 */
public class ContractKey {
    public short marketId;
    public String code;
    public short type;
    public String name;

    public ContractKey() {
    }

    public ContractKey(short marketId, String code) {
        this.marketId = marketId;
        this.code = code;
    }

    public ContractKey(short marketId, String code, short type, String name) {
        this.marketId = marketId;
        this.code = code;
        this.type = type;
        this.name = name;
    }
}
