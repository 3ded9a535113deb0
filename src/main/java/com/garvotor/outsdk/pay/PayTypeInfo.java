package com.garvotor.outsdk.pay;

/**
 * One way to pay. Amounts are in fen.
 */
public class PayTypeInfo {
	public String code;
	public String name;
	public String explainDetail;
	public String explainTips;
	public String buttonText = "\u7acb\u5373\u652f\u4ed8";
	/** Bank codes the type pays through, shown in a grid. */
	public String[] bankCodes;
	/** Card face values, in fen. */
	public String[] denominations;
	/** The most one payment of this type may be. */
	public long payLimit = 99999900L;
	/** The most the amount field takes. */
	public long maxAmount = 99999900L;
	public long defaultAmount;
	public long lastAmount;
	/** Units of the product one yuan buys. */
	public float rate = 1.0F;

	public PayTypeInfo(String code, String name, String explainDetail) {
		this.code = code;
		this.name = name;
		this.explainDetail = explainDetail;
	}
}
