package de.dradeto.soft.GoldHunter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final MainScreen mainScreen;
	private static final String[] strings = new String[]{decodeString(toDecodeChars("UwvQ\u001e]}<J\u001f@||W_QafQ\u0010\u001aJGa;qZF")), decodeString(toDecodeChars("Y|aP\u0010S|=Q\u0017W! \u0011")), decodeString(toDecodeChars("UwvQ\u001e]}<J\u001f@||W_UzfJ\u001eZ7Af?p")), decodeString(toDecodeChars("UwvQ\u001e]}<J\u001f@||W_QafQ\u0010\u001a\\_b8x")), decodeString(toDecodeChars("Sv~G\u0019AwfF\u0003t|jB\u001cDuw\r\u0012[t"))};

	
	ShareClickListener(final MainScreen ms) {
		this.mainScreen = ms;
	}

	private static String decodeString(char[] chars) {
		final int actualLen = chars.length;
		for (int i = 0; i < actualLen; i++) {
			char toCrypt = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 0x34;
					break;
				case 1:
					key = 0x19;
					break;
				case 2:
					key = 0x12;
					break;
				case 3:
					key = 0x23;
					break;
				default:
					key = 0x71;
			}
			chars[i] = (char) (toCrypt ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toDecodeChars(String toDecode) {
		char[] chars = toDecode.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x71);
		}
		return chars;
	}

	@Override
	public void onClick(final View v) {


		String[] destinationEMails = {strings[4]};

		Intent eMailExitentIntent = new Intent(strings[2]);
		eMailExitentIntent.setType(strings[1]);
		eMailExitentIntent.putExtra(strings[3], destinationEMails);
		eMailExitentIntent.putExtra(strings[0], GameSettings.getWindowTitle(this.mainScreen.getApplicationContext()));

		try {
			this.mainScreen.startActivity(eMailExitentIntent);
		} catch (ActivityNotFoundException ex) {
			// no activity can handle the intent; nothing to do
		}

	}

}
