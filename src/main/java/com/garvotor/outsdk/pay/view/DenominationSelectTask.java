package com.garvotor.outsdk.pay.view;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;

/**
 * Shows the chosen face value (in fen) on the denomination row.
 */
final class DenominationSelectTask implements Runnable {
	private final PayUnFixContainer container;
	private final String fen;

	DenominationSelectTask(PayUnFixContainer container, String fen) {
		this.container = container;
		this.fen = fen;
	}

	@Override
	public void run() {
		container.tipView.setText(OutRes.getString(OutRes.string.denomination_tip) + " " + Long.parseLong(fen) / 100
				+ "\u5143");
	}
}
