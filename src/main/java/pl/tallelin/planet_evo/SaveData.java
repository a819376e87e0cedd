package pl.tallelin.planet_evo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Saved in this order: balance, the four flags, the selected background, then enabled. Save and
 * load must keep both the order and the flag count.
 */
public class SaveData {

	Amount balance = new Amount();
	
	boolean[] flags = new boolean[] {
			 true,
			 true,
			 false,
			 false
			};
	
	boolean enabled;
	
	int selectedBackground = 1;

	public void setSelectedBackground(int selectedBackground) {
		this.selectedBackground = selectedBackground;
	}
	
	public int getSelectedBackground() {
		return selectedBackground;
	}
	
	public boolean isFlagSet(int index) {
		return flags[index];
	}

	public Amount getBalance() {
		return balance;
	}

	public void unlockFlag(int index) {
		flags[index] = true;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void load(Context context) {
		if (BaseActivity.hasGameDataFile(context)) {
			try (DataInputStream in = BaseActivity.openGameDataInput(context)) {
				balance = new Amount(in);
	
				for(int i = 0 ; i < flags.length ; i++) {
					flags[i] = in.readBoolean();
				}
				selectedBackground = in.readInt();
				enabled = in.readBoolean();
			} catch (Exception e) {
				// A failed read keeps whatever fields were read before the error, plus defaults
				// for the rest.
				e.printStackTrace();
			}
		}
		// Flag 1 is always forced on, and background 0 becomes 1, even when there is no save file.
		flags[1] = true;
		if (selectedBackground == 0) selectedBackground = 1;
	}

	public void save(Context context) {
		try (DataOutputStream out = BaseActivity.openGameDataOutput(context)) {
			balance.write(out);
			for(int i = 0 ; i < flags.length ; i++) {
				out.writeBoolean(flags[i]);
			}
			out.writeInt(selectedBackground);
			out.writeBoolean(enabled);
		} catch (Exception e) {
			// Write failures are only printed; the caller is not told.
			e.printStackTrace();
		}
	}

}
