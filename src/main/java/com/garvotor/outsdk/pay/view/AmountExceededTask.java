/*
 * Shows the error bubble under the amount field, stating the pay type's maxAmount divided by 100
 * and rounded down (50050 shows as 500).
 */
package com.garvotor.outsdk.pay.view;

final class AmountExceededTask implements Runnable {
	private final PayUnFixContainer container;

	AmountExceededTask(PayUnFixContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		container.showErrorAt("\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc7" + container.payType.maxAmount / 100 + "\u5143",
				container.amountInput);
	}
}
