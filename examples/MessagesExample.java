import com.ralrerix.oracleutil.UtilLocalMessages;

import java.io.FileInputStream;
import java.util.PropertyResourceBundle;

/** Prints the message of each id given after the .properties bundle: BUNDLE ID... */
public class MessagesExample {
	public static void main(String[] args) throws Exception {
		UtilLocalMessages messages = new UtilLocalMessages();
		try (FileInputStream in = new FileInputStream(args[0])) {
			messages.setBundle(new PropertyResourceBundle(in));
		}
		for (int i = 1; i < args.length; i++)
			System.out.println(args[i] + ": " + messages.getMessage(Integer.parseInt(args[i]), null));
	}
}
