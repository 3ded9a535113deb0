package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.List;

final class RegisterOperationHandler implements OperationListener {

	final RegisterMainLayout layout;

	RegisterOperationHandler(RegisterMainLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onAction(String flag, Object obj) {
		Logger.log("RegisterMainLayout",
						"operationByFlag ========================= "
								+ flag);
		if ("to_show_progress".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘
			String showText = (String) obj;
			layout.showProgress(showText.trim() + "", layout.sourceKey, true);

		} else if ("to_name_register".equals(flag)) {

		} else if ("to_view_protocal".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

			String url = (String) obj;
			if (url.equals("<html xmlns=\"http://www.w3.org/TR/REC-html40\"><head><link rel=File-List href=\"Demo用户服务协议.files/filelist.xml\"></head><body lang=ZH-CN link=blue vlink=purple style='tab-interval:21.0pt;text-justify-trim:punctuation'><div class=WordSection1 style='layout-grid:15.6pt'>" +
					"<p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>请务必认真阅读和理解本《用户服务协议》（以下简称《协议》）中规定的所有权利和限制。除非您接受本《协议》条款，否则您无权注册、登录或使用本协议所涉及的相关服务。您一旦注册、登录、使用或以任何方式使用本《协议》所涉及的相关服务的行为将视为对本《协议》的接受，即表示您同意接受本《协议》各项条款的约束。如果您不同意本《协议》中的条款，请不要注册、登录或使用本《协议》相关服务。本《协议》是用户与示例网络有限公司（下称“示例<span lang=EN-US>Demo</span>”）之间的法律协议。<span lang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>1.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>服务内容</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>1.1</span><span class=GramE><span style='font-size:9.0pt;color:#666666'>示例</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'>Demo</span><spanstyle='font-size:9.0pt;color:#666666'>为<span lang=EN-US>Demo</span>安全中心网站（网址：</span><spanlang=EN-US><a href=\"http://www.demo.example/\" target=\"_blank\"><span style='font-size:9.0pt;color:#000099'>www.demo.example</span></a></span><span style='font-size:9.0pt;color:#666666'>，以下简称“<span lang=EN-US>Demo</span>”）的所有者及经营者，完全按照其发布的服务条款和操作规则提供基于互联网以及移动互联网的相关服务（以下简称“网络服务”）<spanlang=EN-US>Demo</span>网络服务的具体内容由<span lang=EN-US>Demo</span>根据实际情况提供，包括但不限于我的<spanlang=EN-US>Demo</span>等。<span class=apple-converted-space><span lang=EN-US>&nbsp;</span></span>" +
					"<spanlang=EN-US><br>1.2</span>您一旦注册成功成为用户，您将得到一个密码和账号，您需要对自己在帐户中的所有活动和事件负全责。如果由于您的过失导致您的账号和密码脱离您的控制，则由此导致的针对您、<spanlang=EN-US>Demo</span>或任何第三方造成的损害，您将承担全部责任。<span lang=EN-US><br>1.3</span>用户理解并接受，示例<span lang=EN-US>Demo</span>仅提供相关的网络服务，除此之外与相关网络服务有关的设备（如个人电脑、手机、及其他与接入互联网或移动互联网有关的装置）及所需的费用（如为接入互联网而支付的电话费及上网费、为使用移动网而支付的手机费）均应由用户自行负担。<spanlang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>2.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>用户使用规则</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>2.1</span><span style='font-size:9.0pt;color:#666666'>用户在申请<span class=GramE>使用示例</span><spanlang=EN-US>Demo</span>网络服务时，必须<span class=GramE>向示例</span><span lang=EN-US>Demo</span>提供准确的个人资料，如个人资料有任何变动，必须及时更新。因用户提供个人资料不准确、不真实而引发的一切后果由用户承担。" +
					"<spanlang=EN-US><br>2.2</span>用户不应将其<span class=GramE>账号</span>、密码转让、出借或以任何脱离用户控制的形式交由他人使用。如用户发现其<spanclass=GramE>账号</span>遭他人非法使用，应立即<span class=GramE>通知示例</span><span lang=EN-US>Demo</span>。因黑客行为或用户的保管疏忽导致<spanclass=GramE>账号</span>、密码遭他人非法使用，<span class=GramE>示例</span><span lang=EN-US>Demo</span>不承担任何责任。" +
					"<spanlang=EN-US><br>2.3</span>用户应当为自身注册<span class=GramE>帐户</span>下的一切行为负责，因用户行为而导致的用户自身或其他任何第三方的任何损失或损害，<spanclass=GramE>示例</span><span lang=EN-US>Demo</span>不承担责任。" +
					"<span lang=EN-US><br>2.4</span>用户理解并接受我<span class=GramE>喜欢网</span>提供的服务中可能包括广告，用户同意在使用过程中<spanclass=GramE>显示示例</span><span lang=EN-US>Demo</span>和第三<span class=GramE>方供应</span>商、合作伙伴提供的广告。" +
					"<spanlang=EN-US><br>2.5</span>用户在<span class=GramE>使用示例</span><span lang=EN-US>Demo</span>网络服务过程中，必须遵循以下原则：<spanlang=EN-US><br>2.5.1</span>遵守中国有关的法律和法规；<span lang=EN-US><br>2.5.2</span>遵守所有与网络服务有关的网络协议、规定和程序；<span lang=EN-US><br>2.5.3</span>不得为任何非法目的而使用网络服务系统；" +
					"<span lang=EN-US><br>2.5.4</span>不得<span class=GramE>利用示例</span><span lang=EN-US>Demo</span>网络服务系统进行任何可能对互联网或移动<spanclass=GramE>网正常</span>运转造成不利影响的行为；" +
					"<span lang=EN-US><br>2.5.5</span>不得<span class=GramE>利用示例</span><span lang=EN-US>Demo</span>提供的网络服务上传、展示或传播任何虚假的、骚扰性的、中伤他人的、辱骂性的、恐吓性的、庸俗淫秽的或其他任何非法的信息资料；" +
					"<spanlang=EN-US><br>2.5.6</span>不得<span class=GramE>侵犯示例</span><span lang=EN-US>Demo</span>和其他任何第三方的专利权、著作权、商标权、名誉权或其他任何合法权益；" +
					"<spanlang=EN-US><br>2.5.7</span>不得<span class=GramE>利用示例</span><span lang=EN-US>Demo</span>网络服务系统进行任何<spanclass=GramE>不利于示例</span><span lang=EN-US>Demo</span>的行为；" +
					"<span lang=EN-US><br>2.5.8</span>如发现任何非法使用用户<span class=GramE>账号</span>或<span class=GramE>账号</span>出现安全漏洞的情况，应立即<spanclass=GramE>通告示例</span><span lang=EN-US>Demo</span>。" +
					"<span lang=EN-US><br>2.6</span>如用户在使用网络服务时违反任何上述规定，<span class=GramE>示例</span><span lang=EN-US>Demo</span>或其授权的人有权要求用户改正或直接采取一切必要的措施（包括但不限于更改或删除用户收藏的内容等、暂停或终止用户使用网络服务的权利）以减轻用户不当行为造成的影响。<spanlang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>3.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>服务变更、中断或终止</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>3.1</span><span style='font-size:9.0pt;color:#666666'>鉴于网络服务的特殊性，用户<spanclass=GramE>同意示例</span><span lang=EN-US>Demo</span>有权根据业务发展情况随时变更、中断或终止部分或全部的网络服务而无需通知用户，也无需对任何用户或任何第三方承担任何责任；" +
					"<spanlang=EN-US><br>3.2</span>用户理解，<span class=GramE>示例</span><span lang=EN-US>Demo</span>需要定期或不定期地对提供网络服务的平台（如互联网网站、移动网络等）或相关的设备进行检修或者维护，如因此类情况而造成网络服务在合理时间内的中断，<spanclass=GramE>示例</span><span lang=EN-US>Demo</span>无需为此承担任何责任，<span class=GramE>但示例</span><spanlang=EN-US>Demo</span>应尽可能事先进行通告。<span class=apple-converted-space><spanlang=EN-US>&nbsp;</span></span>" +
					"<span lang=EN-US><br>3.3</span>如发生下列任何一种情形，<span class=GramE>示例</span><span lang=EN-US>Demo</span>有权随时中断或终止向用户提供本《协议》项下的网络服务（包括收费网络服务）而无需对用户或任何第三方承担任何责任：<spanlang=EN-US><br>3.3.1</span>用户提供的个人资料不真实；<span lang=EN-US><br>3.3.2</span>用户违反本《协议》中规定的使用规则。<span lang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>4.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>知识产权</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>4.1 Demo</span><span style='font-size:9.0pt;color:#666666'>提供的网络服务中包含的任何文本、图片、图形、音频和<spanlang=EN-US>/</span>或视频资料均受版权、商标和<span lang=EN-US>/</span>或其它财产所有权法律的保护，未经相关权利人同意，上述资料均不得用于任何商业目的。" +
					"<spanlang=EN-US><br>4.2 Demo</span>为提供网络服务而使用的任何软件（包括但不限于软件中所含的任何<span class=GramE>图象</span>、照片、动画、录像、录音、音乐、文字和附加程序、随附的帮助材料）的一切权利均属于该软件的著作权人，未经该软件的著作权人许可，用户不得对该软件进行反向工程（<spanlang=EN-US>reverse engineer</span>）、反向编译（<span lang=EN-US>decompile</span>）或反汇编（<spanlang=EN-US>disassemble</span>）。<span lang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>5.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>隐私保护</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>5.1</span><span style='font-size:9.0pt;color:#666666'>保护用户隐私<span class=GramE>是示例</span><spanlang=EN-US>Demo</span>的一项基本政策，<span class=GramE>示例</span><span lang=EN-US>Demo</span>保证不对外公开或向第三方提供单个用户的注册资料及用户在使用网络服务时存储<spanclass=GramE>在示例</span><span lang=EN-US>Demo</span>的非公开内容，但下列情况除外：" +
					"<spanlang=EN-US><br>5.1.1</span>事先获得用户的明确授权；<span lang=EN-US><br>5.1.2</span>根据有关的法律法规要求；<span lang=EN-US><br>5.1.3</span>按照相关政府主管部门的要求；<span lang=EN-US><br>5.1.4</span>为维护社会公众的利益；<span lang=EN-US><br>5.1.5</span>为<span class=GramE>维护示例</span><span lang=EN-US>Demo</span>的合法权益。" +
					"<spanlang=EN-US><br>5.2</span><span class=GramE>示例</span><span lang=EN-US>Demo</span>可能会与第三方合作向用户提供相关的网络服务，在此情况下，如该第三方同意承担<spanclass=GramE>与示例</span><span lang=EN-US>Demo</span>同等的保护用户隐私的责任，<spanclass=GramE>则示例</span><span lang=EN-US>Demo</span>有权将用户的注册资料等提供给该第三方。<spanclass=apple-converted-space><span lang=EN-US>&nbsp;</span></span>" +
					"<spanlang=EN-US><br>5.3</span>在不透露单个用户隐私资料的前提下，<span class=GramE>示例</span><span lang=EN-US>Demo</span>有权对整个用户数据库进行分析并对用户数据库进行商业上的利用。<spanclass=apple-converted-space><span lang=EN-US>&nbsp;</span></span>" +
					"<spanlang=EN-US><br>5.4</span><span class=GramE>示例</span><span lang=EN-US>Demo</span>制定了以下四项隐私权保护原则，指导我们如何来处理产品中涉及到用户隐私权和用户信息等方面的问题：" +
					"<spanlang=EN-US><br></span>（<span lang=EN-US>1</span>） 利用我们收集的信息为用户提供有价值的产品和服务。<span lang=EN-US><br></span>（<span lang=EN-US>2</span>） 开发符合隐私权标准和隐私权惯例的产品。<span lang=EN-US><br></span>（<span lang=EN-US>3</span>） 将个人信息的收集透明化，并由权威第三方监督。<span lang=EN-US><br></span>（<span lang=EN-US>4</span>） 尽最大的努力保护我们掌握的信息。" +
					"<span lang=EN-US><br></span>您可<span class=GramE>通过示例</span><span lang=EN-US>Demo</span>安全中心网站查看我们有关隐私保护的详细内容，网址为：</span><spanlang=EN-US><a href=\"http://www.demo.example/privacy/index.html\" target=\"_blank\"><spanstyle='font-size:9.0pt;color:#000099'>http://www.demo.example/privacy/index.html</span></a></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><o:p></o:p></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>6.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>免责声明</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>6.1</span><span class=GramE><span style='font-size:9.0pt;color:#666666'>示例</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'>Demo</span><span class=GramE><spanstyle='font-size:9.0pt;color:#666666'>不</span></span><span style='font-size:9.0pt;color:#666666'>担保网络服务一定能满足用户的要求，也<span class=GramE>不</span>担保网络服务不会中断，对网络服务的及时性、安全性、准确性也都不作担保。" +
					"<spanlang=EN-US><br>6.2</span><span class=GramE>示例</span><span lang=EN-US>Demo</span>不保证为向用户提供便利而设置的外部链接的准确性和完整性，同时，对于该等外部链接指向的<spanclass=GramE>不由示例</span><span lang=EN-US>Demo</span>实际控制的任何网页上的内容，<spanclass=GramE>示例</span><span lang=EN-US>Demo</span>不承担任何责任。" +
					"<span lang=EN-US><br>6.3</span>对于因电信系统或互联网网络故障、计算机故障或病毒、信息损坏或丢失、计算机系统问题或其它任何不可抗力原因而产生损失，<spanclass=GramE>示例</span><span lang=EN-US>Demo</span>不承担任何责任，但将尽力减少因此而给用户造成的损失和影响。<spanlang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>7.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>法律及争议解决</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>7.1</span><span style='font-size:9.0pt;color:#666666'>本协议适用中华人民共和国法律。<spanlang=EN-US><br>7.2</span>因本协议引起的或与本协议有关的任何争议，各方应友好协商解决；协商不成的，任何一方均可将有关争议提交至北京仲裁委员会并按照其届时有效的仲裁规则仲裁；仲裁裁决是终局的，对各方均有约束力。<spanlang=EN-US><o:p></o:p></span></span></p>" +
					"<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>8.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>其他条款</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span>" +
					"<spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>8.1</span><span style='font-size:9.0pt;color:#666666'>如果本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，或违反任何适用的法律，则该条款被视为删除，但本协议的其余条款仍应有<spanclass=GramE>效</span>并且有约束力。" +
					"<span lang=EN-US><br>8.2</span><span class=GramE>示例</span><span lang=EN-US>Demo</span>有权随时根据有关法律、法规的变化以及公司经营状况和经营策略的调整等修改本协议，而无需另行单独通知用户。修改后的协议会在<spanlang=EN-US>Demo</span>安全中心网站（</span><span lang=EN-US><a href=\"http://www.demo.example/\"target=\"_blank\"><span style='font-size:9.0pt;color:#000099'>www.demo.example</span></a></span>" +
					"<spanstyle='font-size:9.0pt;color:#666666'>）上公布。用户可随时通过<span lang=EN-US>Demo</span>安全中心网站浏览最新服务协议条款。当发生有关争议时，以最新的协议文本为准。如果不<spanclass=GramE>同意示例<span lang=EN-US>Demo</span>对</span>本协议相关条款所做的修改，用户有权停止使用网络服务。如果用户继续使用网络服务，则视为用户<spanclass=GramE>接受示例<span lang=EN-US>Demo</span>对</span>本协议相关条款所做的修改。" +
					"<spanlang=EN-US><br>8.3</span><span class=GramE>示例</span><span lang=EN-US>Demo</span>在法律允许最大范围对本协议拥有解释权与修改权。<spanlang=EN-US><o:p></o:p></span></span></p><p class=MsoNormal><span lang=EN-US><o:p>&nbsp;</o:p></span></p></div></body></html>")) {

				String title = StringResolver
						.getString(UiStringKey.page_title_contract);

				Intent intentContract = new Intent();

				intentContract.putExtra(
						"screen_orientation",
						layout.landscape);

				intentContract.putExtra(
						"function_code",
						40);

				intentContract.setClassName(layout.getContext().getPackageName(),
						"com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity");

				intentContract.putExtra(
						"WEBVIEW_LAYER_EXTRA_TITLE", title);

				intentContract.putExtra("WEBVIEW_LAYER_EXTRA_URL",
						url);

				intentContract.putExtra(
						"WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", true);

				layout.getContext().startActivity(intentContract);
			}

		} else if ("to_start_game".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘
			List<String> values = (List<String>) obj;

			String loginName = values.get(0);
			String loginPwd = values.get(1);
			String loginType = values.get(2);

			Intent intent = new Intent();
			intent.putExtra("login_name", loginName);
			intent.putExtra("login_pwd", loginPwd);
			intent.putExtra("login_type", loginType);

			layout.activity.setResult(102, intent);
			layout.activity.finish();
		} else if ("to_back_by_titlebar".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

			if (obj != null) {
				if (obj instanceof List<?>) {
					List<String> values = (List<String>) obj;

					String loginName = values.get(0);
					String loginPwd = values.get(1);
					String loginType = values.get(2);

					Intent intent = new Intent();
					intent.putExtra("login_name", loginName);
					intent.putExtra("login_pwd", loginPwd);
					intent.putExtra("login_type", loginType);

					layout.activity.setResult(101, intent);
				}
			}

			if (layout.webView != null) {// 如果从协议界面返回，调回注册界面

				layout.contentLayout.removeView(layout.webView);
				if (layout.webContainer != null)
					layout.contentLayout.removeView(layout.webContainer);

				layout.tabView.setVisibility(View.VISIBLE);
				layout.webView = null;
				layout.titleBar
						.setTitle(UiStringKey.page_title_reg);
			} else {

				layout.activity.finish();
			}
		} else if ("to_real_name_register".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

			Intent intent = new Intent();
			List<String> values = (List<String>) obj;
			if (values != null) {
				String loginName = values.get(0);
				String loginPwd = values.get(1);
				String loginType = values.get(2);
				String realName = values.get(3); // 获取对应的参数
				intent.putExtra("login_name", loginName);
				intent.putExtra("login_pwd", loginPwd);
				intent.putExtra("login_type", loginType);
				intent.putExtra("", realName);
			}
			layout.activity.setResult(102, intent);
			layout.activity.finish();
		}

	}

	@Override
	public final void onRegister(String s, String s1, String s2, String s3, RapidRegisterCallback rapidregistercallback) {
		ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

		layout.showProgress(StringResolver
						.getString(UiStringKey.reg_account_process),
				layout.sourceKey, false);
		long startTime = System.currentTimeMillis();
		(new RegisterAccountTask(this, s, s1, s2, s3, rapidregistercallback, startTime)).execute(new Void[0]);

	}

}
