/*
 * Endpoints of the Mutao backend replacement (BackendServer) that the start calls: areas (14), splash
 * image (10), user state (11), register / complete profile (15) and new-content state (59).
 */
package replacement;

import static replacement.BackendServer.body;
import static replacement.BackendServer.fail;
import static replacement.BackendServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

public class StartEndpoints {

	public static void register(final BackendServer server) {
		server.open("/area/getAreaList.do", call -> ok(server.state().areas));

		server.register("/user/getLoadingImg.do", call -> {
			BackendState.Splash splash = server.state().splash;
			if (splash == null) {
				return fail("没有启动图片");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("beginTime", splash.beginTime);
			data.put("endTime", splash.endTime);
			data.put("imgUrl", server.img(splash.imgUrl));
			return ok(data);
		});

		server.register("/user/getMyState.do", call -> {
			BackendState.User user = call.user;
			String address = server.state().addressName(user.address);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("pin", user.pin);
			data.put("imgUrl", server.img(user.imgUrl));
			data.put("mobile", user.mobile);
			data.put("nickname", user.nickname);
			data.put("address", address.isEmpty() ? "0" : address);
			data.put("sex", user.sex);
			return user.isComplete() ? ok(data) : body(2, "请完善资料", data);
		});

		server.register("/user/register.do", call -> {
			int address = call.intParam("address");
			int sex = call.intParam("sex");
			String nickname = call.param("nickname");
			if (nickname == null || nickname.trim().isEmpty()) {
				return fail("请填写昵称");
			}
			if (sex != 1 && sex != 2) {
				return fail("请选择性别");
			}
			BackendState.User user = call.user;
			user.nickname = nickname.trim();
			user.sex = sex;
			user.address = address;
			user.mobile = call.param("mobile");
			return ok(null);
		});

		server.register("/user/getNewMsgState.do", call -> {
			BackendState state = server.state();
			String pin = call.user.pin;
			int newFindMe = 0;
			for (BackendState.FriendRequest request : state.requests) {
				if (pin.equals(request.toPin) && "pending".equals(request.state) && request.unread) {
					newFindMe = 1;
				}
			}
			int newFriend = 0;
			for (BackendState.Friendship friendship : state.friendshipsOf(pin)) {
				if (friendship.newFor.contains(pin)) {
					newFriend = 1;
				}
			}
			int newActivity = 0;
			for (BackendState.Team team : state.teams) {
				if (state.teamHasNew(team, pin)) {
					newActivity = 1;
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("newActivity", newActivity);
			data.put("newFriend", newFriend);
			data.put("newFindMe", newFindMe);
			return ok(data);
		});
	}
}
