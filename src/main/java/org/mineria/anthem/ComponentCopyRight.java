package org.mineria.anthem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import grandroid.action.ContextAction;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

import org.mineria.anthem.data.PageSelType;

public class ComponentCopyRight extends ComponentBase {

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		// The base call subscribes to song-data events before any of this page's views are added.
		super.onCreateView(maker, savedInstanceState);

		// Root column for the whole page; every later view is added inside it until the final
		// escape.
		maker.addColLayout(true, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 40, 40, 40, 20);

		String desc = "你們要讓基督的道豐豐富富地住在你們心裡，以各樣的智慧，彼此教導，互相勸戒，用詩章、聖詩、靈歌，懷著感恩的心歌頌　神。（歌羅西書三章16節）";
		TextView tvdesc = maker.createStyledText(desc).size(StyledText.Unit.Auto, Config.FONT_SIZE_48).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvdesc, maker.layFW());
		maker.setScalablePadding(tvdesc, 0, 0, 0, 30);

		desc = "本電子歌書，乃為提供兩岸三地教會與詩班，能有較完整的學習工具和資源，每首詩歌皆提供歌詞、音樂、歌譜、影片連結，以及播放清單併分享功能，實為教會不可或缺有力工具!";
		tvdesc = maker.createStyledText(desc).size(StyledText.Unit.Auto, Config.FONT_SIZE_48).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvdesc, maker.layFW());
		maker.setScalablePadding(tvdesc, 0, 0, 0, 30);

		desc = "此電子歌本功能說明如下：";
		tvdesc = maker.createStyledText(desc).size(StyledText.Unit.Auto, Config.FONT_SIZE_46).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvdesc, maker.layFW());
		maker.setScalablePadding(tvdesc, 10, 0, 0, 10);

		// Start of the numbered list: a horizontal row, which the escape after its text closes so
		// the next row stacks below it in the column.
		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		String strIdx = "1.";
		TextView tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		// Right alignment lines up one-digit and two-digit indices on the same edge, e.g. "1." and
		// "10.".
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		// Width 70 is wide enough for "10.".
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		String strCxt = "詩歌歌名關鍵字的搜尋";
		TextView tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		// Entries 2 to 10 repeat the same row pattern; only the index string and the text change.
		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "2.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "新增歌單功能：能將詩歌新增至歌單中，並提供簡易編輯功能(如詩歌順序調整)，且能透過手機內建軟體(包含Email、Line、WeChat、WhatsApp)，將歌單分享給其他人";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "3.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "每首詩歌皆提供：歌詞、編輯、歌譜、影片、音樂的功能(唯部分受版權限制，無法提供)";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "4.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "提供多種語言：包含繁體、簡體、粵語、英語，部分歌詞也附上台語歌詞，能透過語言鍵切換不同語言的歌詞";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "5.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "能針對手機預設語系，自動調整歌詞預設語言功能";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "6.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "每首歌除基本調性、作詞曲資訊之外，亦提供經文可供靈修參考使用";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "7.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "提供各分部單軌或多軌同部撥放功能，可供分部練習參考使用";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "8.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "提供詩歌五線譜圖檔、參考影片資訊，可供領唱者及詩歌班參考使用";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "9.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "提供編輯功能，讓使用者能自行修改歌詞";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		// Entry "10." is the widest index the fixed 70-unit cell has to hold.
		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "10.";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		tvIdx.setGravity(Gravity.RIGHT);
		maker.setScalablePadding(tvIdx, 0, 0, 10, 0);
		maker.add(tvIdx, maker.layAbsolute(0, 0, 70, LayoutParams.WRAP_CONTENT));
		strCxt = "能透過手指滑動方式，縮放字體及歌譜圖檔大小、上下及換頁功能";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		// Note rows use a wider 110-unit label cell for "註1：" and leave the label's default
		// alignment, unlike the numbered rows.
		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 20, 0, 5);
		strIdx = "註1：";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvIdx, maker.layAbsolute(0, 0, 110, LayoutParams.WRAP_CONTENT));
		// A nested column lets the note text and the mail link stack vertically beside the label,
		// so this note needs two escapes to close.
		maker.addColLayout(false, maker.layFW());

		strCxt = "基於對版權的尊重，我們未能放上所有歌曲的歌詞，造成使用者的不便，敬請見諒。我們感謝所有詞曲作者的貢獻，也已盡全力追尋歌詞版權的來源，若仍有未盡之處，敬請來信告知";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		// The address comes from a string resource looked up by name, and the click handler reads
		// the same resource again when tapped.
		String strMail = getString("soh_video_nodata_mail");
		TextView tvMail = maker.createStyledText(strMail).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Color.BLUE).get();
		maker.add(tvMail, maker.layFW());
		maker.setScalablePadding(tvMail, 5, 5, 5, 5);
		// Makes the address text act as a button.
		setButtonEvent(tvMail, new ContextAction(face) {

			@Override
			public boolean execute(Context context) {
				// A mailto URI with ACTION_SENDTO asks the system for an email composer addressed
				// to that address.
				Uri uri_url = Uri.parse("mailto:" + ComponentCopyRight.this.getString("soh_video_nodata_mail"));
				Intent it_email = new Intent(Intent.ACTION_SENDTO, uri_url);
				ComponentCopyRight.this.startActivity(it_email);
				return true;
			}
		});
		// The first escape closes the nested column and the second closes the note row, returning
		// to the root column.
		maker.escape();
		maker.escape();

		// The second note has no link, so a single row with one escape is enough.
		maker.addRowLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 0, 5);
		strIdx = "註2：";
		tvIdx = maker.createStyledText(strIdx).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvIdx, maker.layAbsolute(0, 0, 110, LayoutParams.WRAP_CONTENT));
		strCxt = "部分詩歌的內容因資料製作與取得不易，未能提供完整的音樂及參考影片，敬請見諒";
		tvCxt = maker.createStyledText(strCxt).size(StyledText.Unit.Auto, Config.FONT_SIZE_42).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvCxt, maker.layFW());
		maker.escape();

		// Closing line in the larger 48 size, with extra padding to separate it from the notes.
		desc = "© 2015 Example Org All Rights Reserved";
		tvdesc = maker.createStyledText(desc).size(StyledText.Unit.Auto, Config.FONT_SIZE_48).color(Config.COLOR_LIST_FONT).get();
		maker.add(tvdesc, maker.layFW());
		maker.setScalablePadding(tvdesc, 0, 50, 0, 20);

		// Closes the root column opened at the start of the method.
		maker.escape();
	}

	@Override
	protected UISetting getUISetting() {
		// Changes the second flag from the base default and adds a title. The base onResume
		// broadcasts this value as a "UI_CHANGE" event.
		return new UISetting(true, true, false).setTitle(getString("soh_copyright"));
	}

	@Override
	public void onResume() {
		super.onResume();
		face.getData().putPreference("sohpagetype", PageSelType.copyright.Getid());
	}

}
