import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ralrerix.database.cloud.GAnalytics.GAnalyticsConnection;
import com.ralrerix.database.cloud.GAnalytics.GAnalyticsResultSet;
import com.ralrerix.database.cloud.GAnalytics.GAnalyticsStatement;

import java.util.Arrays;

/** Runs a query as the host does: ROOT_URL PARAMETERS [N [PROXY_HOST:PORT]] */
@SuppressWarnings("deprecation")
public class GAnalyticsExample {
	public static void main(String[] args) throws Exception {
		int n = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		GAnalyticsConnection.ProxyInfo proxy = null;
		if (args.length > 3) {
			String[] hostPort = args[3].split(":");
			proxy = new GAnalyticsConnection.ProxyInfo(hostPort[0], Integer.parseInt(hostPort[1]));
		}
		GoogleCredential credential = new GoogleCredential().setAccessToken("example-token");
		GAnalyticsStatement statement = new GAnalyticsStatement(credential, args[0], proxy);
		statement.SetQuery(args[1]);
		boolean first = true;
		for (GAnalyticsResultSet page = statement.Fetch(n); !page.IsEmpty(); page = statement.Fetch(n)) {
			if (first) {
				for (int c = 0; c < page.GetColumnCount(); c++)
					System.out.print(page.GetColumnName(c) + "(" + page.GetColumnType(c) + ") ");
				System.out.println();
				first = false;
			}
			System.out.println("-- page of " + page.GetRowCount() + " rows");
			for (int r = 0; r < page.GetRowCount(); r++)
				System.out.println(Arrays.toString(page.GetRow(r)));
		}
	}
}
