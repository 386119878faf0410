/*
 * Endpoints of the Mutao backend replacement (BackendServer) for the chat screens: the users behind IM pins
 * (62, for the conversation list and the chats) and the IM groups behind group ids (63, for the group list),
 * answered from BackendState's users and groups in the order asked.
 */
package replacement;

import static replacement.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatEndpoints {

	public static void register(final BackendServer server) {
		// pins = {'pins':['p1','p2']}
		server.register("/user/getUserListByPins.do", call -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement pin : ids(call.param("pins"), "pins")) {
				BackendState.User user = server.state().user(pin.getAsString());
				if (user != null) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("pin", user.pin);
					row.put("nickname", user.nickname);
					row.put("imgUrl", server.img(user.imgUrl));
					list.add(row);
				}
			}
			return ok(list);
		});

		// groupIds = ["1","2"]; the list goes under "body" (ChatGroupInfo)
		server.register("/user/getGroupListByIds.do", call -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement id : ids(call.param("groupIds"), null)) {
				for (BackendState.ChatGroup group : server.state().groups) {
					if (String.valueOf(group.groupId).equals(id.getAsString())) {
						Map<String, Object> row = new LinkedHashMap<>();
						row.put("groupId", group.groupId);
						row.put("name", group.name);
						row.put("imgUrl", server.img(group.imgUrl));
						list.add(row);
					}
				}
			}
			Map<String, Object> body = ok(null);
			body.put("body", list);
			return body;
		});
	}

	/** The array of a JSON parameter (under key, or the whole value; ' stands for "); a missing or bad one rejects the request. */
	private static JsonArray ids(String json, String key) {
		try {
			JsonElement value = JsonParser.parseString(json.replace('\'', '"'));
			return key == null ? value.getAsJsonArray() : value.getAsJsonObject().getAsJsonArray(key);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(String.valueOf(json));
		}
	}
}
