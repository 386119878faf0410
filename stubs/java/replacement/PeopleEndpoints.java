/*
 * Endpoints of the Mutao backend replacement (BackendServer) for people (tab 2, "一见钟情"): recommendations
 * (37) by the caller's recommendation filter (31/32), someone's profile (38), the "钟情" requests (43 send,
 * 39 mine, 40 to me, 42 accept, 44 withdraw, 45 reject, 46/61 read), friends (41, 47 delete, 60 seen,
 * 64 may chat) and impressions (51). Everything is computed from BackendState (requests, friendships, users).
 */
package replacement;

import static replacement.BackendServer.fail;
import static replacement.BackendServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeopleEndpoints {

	public static void register(final BackendServer server) {
		server.register("/friend/recommend.do", call -> {
			BackendState state = server.state();
			List<Object> list = new ArrayList<>();
			for (BackendState.User user : state.users) {
				if (user != call.user && user.isComplete() && !known(state, call.user.pin, user.pin)
						&& matches(state, call.user.filter, user)) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("pin", user.pin);
					row.put("imgUrl", server.img(user.imgUrl));
					row.put("nickname", user.nickname);
					row.put("cause", cause(state, call.user, user));
					list.add(row);
				}
			}
			return ok(list);
		});

		server.register("/friend/friendDetail.do", call -> {
			BackendState state = server.state();
			BackendState.User user = state.user(call.param("friendPin"));
			if (user == null || !user.isComplete()) {
				return fail("没有找到这个人");
			}
			List<Object> impressList = new ArrayList<>();
			int impressFlag = 0;
			for (BackendState.Impress impress : user.impressions) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("impressId", impress.impressId);
				item.put("impress", impress.impress);
				impressList.add(item);
				impressFlag = call.user.pin.equals(impress.fromPin) ? 1 : impressFlag;
			}
			List<Object> imgList = new ArrayList<>();
			for (BackendState.Picture picture : user.pictures) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("picId", picture.picId);
				item.put("imgUrl", server.img(picture.imgUrl));
				imgList.add(item);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("imgUrl", server.img(user.imgUrl));
			data.put("nickname", user.nickname);
			data.put("sex", user.sex);
			data.put("birth", user.birth == null ? 0L : user.birth);
			data.put("age", user.age());
			data.put("friendStatus", or0(user.friendStatus));
			data.put("address", or0(user.address));
			data.put("hometown", or0(user.hometown));
			data.put("height", or0(user.height));
			data.put("education", or0(user.education));
			data.put("industry", or0(user.industry));
			data.put("occupation", user.occupation);
			data.put("sign", user.sign);
			data.put("heartMonologue", user.heartMonologue);
			data.put("friendFlag", friendship(state, call.user.pin, user.pin) != null ? 1 : 0);
			data.put("impressFlag", impressFlag);
			data.put("impressList", impressList);
			data.put("imgList", imgList);
			return ok(data);
		});

		server.register("/friend/addFriend.do", call -> {
			BackendState state = server.state();
			String friendPin = call.param("friendPin");
			BackendState.User friend = state.user(friendPin);
			if (friend == null || !friend.isComplete()) {
				return fail("没有找到这个人");
			}
			if (friend == call.user) {
				return fail("不能钟情自己哦");
			}
			if (friendship(state, call.user.pin, friendPin) != null) {
				return fail("你们已经是好友了");
			}
			if (request(state, call.user.pin, friendPin, 0) != null) {
				return fail("您已经钟情过TA了，请等待TA的回应");
			}
			BackendState.FriendRequest request = new BackendState.FriendRequest();
			request.msgId = state.newId();
			request.fromPin = call.user.pin;
			request.toPin = friendPin;
			request.msg = call.param("msg");
			state.requests.add(request);
			return ok(null);
		});

		server.register("/friend/iFindList.do", call -> {
			BackendState state = server.state();
			List<Object> rows = new ArrayList<>();
			for (BackendState.FriendRequest request : state.requests) {
				if (call.user.pin.equals(request.fromPin) && "pending".equals(request.state)) {
					rows.add(row(server, request.toPin, call.user.pin, null, request, 0));
				}
			}
			return ok(BackendServer.page(new ArrayList<>(), rows, call.intParam("pageNo")));
		});

		server.register("/friend/findMeList.do", call -> {
			BackendState state = server.state();
			List<Object> rows = new ArrayList<>();
			for (BackendState.FriendRequest request : state.requests) {
				if (call.user.pin.equals(request.toPin) && "pending".equals(request.state)) {
					rows.add(row(server, request.fromPin, call.user.pin, null, request, request.unread ? 1 : 0));
				}
			}
			return ok(BackendServer.page(new ArrayList<>(), rows, call.intParam("pageNo")));
		});

		server.register("/friend/myFriendList.do", call -> {
			List<Object> rows = new ArrayList<>();
			for (BackendState.Friendship friendship : server.state().friendshipsOf(call.user.pin)) {
				rows.add(row(server, friendship.other(call.user.pin), call.user.pin, friendship.activityId, null,
						friendship.newFor.contains(call.user.pin) ? 1 : 0));
			}
			return ok(BackendServer.page(new ArrayList<>(), rows, call.intParam("pageNo")));
		});

		server.register("/friend/findMeAccept.do", call -> {
			BackendState state = server.state();
			BackendState.FriendRequest request = request(state, call.param("friendPin"), call.user.pin, call.intParam("msgId"));
			if (request == null) {
				return fail("这条钟情已经不在了");
			}
			request.state = "accepted";
			request.unread = false;
			if (friendship(state, request.fromPin, request.toPin) == null) {
				BackendState.Friendship friendship = new BackendState.Friendship();
				friendship.pinA = request.fromPin;
				friendship.pinB = request.toPin;
				friendship.newFor.add(request.fromPin);
				friendship.activityId = joinedEvent(state, request.fromPin, request.toPin, true);
				state.friendships.add(friendship);
				server.friendsMade.accept(friendship.pinA, friendship.pinB);
			}
			return ok(null);
		});

		server.register("/friend/iFindCancel.do", call -> {
			BackendState.FriendRequest request = request(server.state(), call.user.pin, call.param("friendPin"), call.intParam("msgId"));
			if (request == null) {
				return fail("这条钟情已经不在了");
			}
			request.state = "cancelled";
			return ok(null);
		});

		server.register("/friend/findMeCancel.do", call -> {
			BackendState.FriendRequest request = request(server.state(), call.param("friendPin"), call.user.pin, call.intParam("msgId"));
			if (request == null) {
				return fail("这条钟情已经不在了");
			}
			request.state = "rejected";
			request.unread = false;
			return ok(null);
		});

		BackendServer.Endpoint read = call -> {
			BackendState.FriendRequest request = request(server.state(), call.param("friendPin"), call.user.pin, call.intParam("msgId"));
			if (request != null) {
				request.unread = false;
			}
			return ok(null);
		};
		server.register("/friend/findMeRead.do", read);
		server.register("/friend/findMeUpdateState.do", read);

		server.register("/friend/deleteFriend.do", call -> {
			BackendState.Friendship friendship = friendship(server.state(), call.user.pin, call.param("friendPin"));
			if (friendship == null) {
				return fail("TA已经不是您的好友了");
			}
			server.state().friendships.remove(friendship);
			server.friendsParted.accept(friendship.pinA, friendship.pinB);
			return ok(null);
		});

		server.register("/friend/setNewFriendStatus.do", call -> {
			BackendState.Friendship friendship = friendship(server.state(), call.user.pin, call.param("friendPin"));
			if (friendship != null) {
				friendship.newFor.remove(call.user.pin);
			}
			return ok(null);
		});

		server.register("/friend/friendStatus.do", call -> friendship(server.state(), call.user.pin, call.param("friendPin")) != null
				? ok(null) : fail("你们还不是好友，不能对话"));

		server.register("/friend/setFriendImpress.do", call -> {
			BackendState state = server.state();
			BackendState.User friend = state.user(call.param("friendPin"));
			String text = call.param("impress");
			if (friend == null || friendship(state, call.user.pin, friend.pin) == null) {
				return fail("只有好友才能评价TA");
			}
			if (text == null || text.trim().isEmpty()) {
				return fail("请输入您对TA的印象");
			}
			for (BackendState.Impress impress : friend.impressions) {
				if (call.user.pin.equals(impress.fromPin)) {
					return fail("您已经评价过TA了");
				}
			}
			BackendState.Impress impress = new BackendState.Impress();
			impress.impressId = state.newId();
			impress.fromPin = call.user.pin;
			impress.impress = text.trim();
			friend.impressions.add(impress);
			return ok(null);
		});
	}

	static int or0(Integer value) {
		return value == null ? 0 : value;
	}

	/** A row of 39/40/41 (FriendListData.Friend.FriendList) about the user pin, seen by the caller. */
	private static Map<String, Object> row(BackendServer server, String pin, String caller, Integer activityId,
			BackendState.FriendRequest request, int newFlag) {
		BackendState state = server.state();
		BackendState.User user = state.user(pin);
		if (activityId == null) {
			activityId = joinedEvent(state, pin, caller, false);
		}
		BackendState.Event event = activityId == null ? null : state.event(activityId);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("friendPin", pin);
		row.put("nickname", user.nickname);
		row.put("imgUrl", server.img(user.imgUrl));
		row.put("sex", user.sex);
		row.put("age", user.age());
		row.put("address", or0(user.address));
		row.put("activityId", activityId);
		row.put("activityName", event == null ? "" : event.name);
		row.put("sign", user.sign);
		if (request != null) {
			row.put("msg", request.msg);
			row.put("msgId", request.msgId);
		}
		row.put("newFlag", newFlag);
		return row;
	}

	private static BackendState.Friendship friendship(BackendState state, String pin, String other) {
		for (BackendState.Friendship friendship : state.friendshipsOf(pin)) {
			if (friendship.other(pin).equals(other)) {
				return friendship;
			}
		}
		return null;
	}

	/** The pending request from one pin to another; with msgId 0 any of them. */
	private static BackendState.FriendRequest request(BackendState state, String fromPin, String toPin, int msgId) {
		for (BackendState.FriendRequest request : state.requests) {
			if (request.fromPin.equals(fromPin) && request.toPin.equals(toPin) && "pending".equals(request.state)
					&& (msgId == 0 || request.msgId == msgId)) {
				return request;
			}
		}
		return null;
	}

	/** Friends, or a request pending between the two either way. */
	private static boolean known(BackendState state, String pin, String other) {
		return friendship(state, pin, other) != null || request(state, pin, other, 0) != null
				|| request(state, other, pin, 0) != null;
	}

	/** An activity the user joined, one the other joined too if there is one (only such one when both); null when none. */
	private static Integer joinedEvent(BackendState state, String pin, String other, boolean both) {
		Integer found = null;
		for (BackendState.Event event : state.events) {
			if (event.joined.contains(pin)) {
				if (event.joined.contains(other)) {
					return event.activityId;
				}
				found = found == null && !both ? event.activityId : found;
			}
		}
		return found;
	}

	/** The recommendation filter (31/32) lets this user through; 0 is any. */
	private static boolean matches(BackendState state, BackendState.RecommendFilter filter, BackendState.User user) {
		int age = user.age();
		int height = or0(user.height);
		return (or0(filter.sex) == 0 || filter.sex.equals(user.sex))
				&& (or0(filter.startAge) == 0 || age >= filter.startAge) && (or0(filter.endAge) == 0 || age <= filter.endAge)
				&& (or0(filter.startHeight) == 0 || height >= filter.startHeight)
				&& (or0(filter.endHeight) == 0 || height <= filter.endHeight)
				&& (or0(filter.education) == 0 || filter.education.equals(user.education))
				&& inArea(state, user.address, or0(filter.address)) && inArea(state, user.hometown, or0(filter.hometown));
	}

	/** The city is the area (0 is anywhere), or lies in it when the area is a province. */
	private static boolean inArea(BackendState state, Integer cityId, int area) {
		if (area == 0 || Integer.valueOf(area).equals(cityId)) {
			return true;
		}
		for (BackendState.Province province : state.areas) {
			if (province.provinceId == area) {
				for (BackendState.City city : province.cityList) {
					if (city.cityId.equals(cityId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Why this user is recommended: an activity both joined, else the same city, else the settings. */
	private static String cause(BackendState state, BackendState.User me, BackendState.User user) {
		for (BackendState.Event event : state.events) {
			if (event.joined.contains(me.pin) && event.joined.contains(user.pin)) {
				return "你们都参加了“" + event.name + "”";
			}
		}
		if (user.address != null && user.address.equals(me.address)) {
			return "TA和你在同一座城市：" + (user.sign == null ? "" : user.sign);
		}
		return "符合您的推荐设置：" + (user.sign == null ? "" : user.sign);
	}
}
