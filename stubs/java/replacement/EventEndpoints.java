/*
 * Endpoints of the Mutao backend replacement (BackendServer) for the events tab: event list (16), detail (17),
 * sign up / cancel (18, 19), follow / unfollow an event (20, 21), who signed up (22), splendid photos (23),
 * teams (24), a team's photo wall (25), follow / unfollow a team (26, 27), team detail (52), like an event's
 * photos (53), new-activity state (55) and the update check (58, from the version in the data file; the APK
 * it names is served under /img/). Sign-ups, follows and likes are the pins kept on the event or team.
 */
package replacement;

import static replacement.BackendServer.body;
import static replacement.BackendServer.fail;
import static replacement.BackendServer.ok;
import static replacement.BackendServer.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventEndpoints {

	public static void register(final BackendServer server) {
		// events of the caller's city, the newest first
		server.register("/app/getNewActivity.do", call -> {
			List<Object> list = new ArrayList<>();
			for (BackendState.Event event : newestFirst(server.state().events)) {
				if (call.user.address == null || call.user.address.equals(event.area)) {
					list.add(listItem(server, event));
				}
			}
			return ok(page(new ArrayList<>(), list, pageNo(call)));
		});

		server.register("/app/getActivityDetail.do", call -> {
			BackendState.Event event = event(server, call);
			String pin = call.user.pin;
			BackendState.Team team = server.state().team(event.teamId);
			BackendState.User leader = server.state().user(event.leaderPin);
			Map<String, Object> data = listItem(server, event);
			data.put("description", event.description);
			data.put("joinBeginTime", event.joinBeginTime);
			data.put("joinEndTime", event.joinEndTime);
			data.put("state", event.state);
			data.put("support", event.supported.size());
			data.put("groupId", event.groupId);
			data.put("teamId", event.teamId);
			data.put("teamName", team == null ? "" : team.teamName);
			data.put("assistant", event.assistant);
			data.put("assistantTel", event.assistantTel);
			data.put("tripMode", event.tripMode);
			data.put("tripModeName", event.tripModeName);
			data.put("leaderPin", event.leaderPin);
			data.put("leaderNickName", leader == null ? "" : leader.nickname);
			data.put("hotline", event.hotline);
			data.put("assemblyTime", event.assemblyTime);
			data.put("assemblyAddress", event.assemblyAddress);
			List<String> pictures = new ArrayList<>();
			for (String picture : event.pictureShow) {
				pictures.add(server.img(picture));
			}
			data.put("pictureShow", pictures);
			data.put("duration", event.duration);
			data.put("feature", event.feature);
			data.put("focusFlag", event.focused.contains(pin) ? 1 : 2);
			data.put("joinFlag", event.joined.contains(pin) ? 1 : 2);
			data.put("planNum", event.planNum);
			return ok(data);
		});

		// signing up also follows the event
		server.register("/app/joinActivity.do", call -> {
			BackendState.Event event = event(server, call);
			String pin = call.user.pin;
			if (event.joined.contains(pin)) {
				return fail("您已经报名了本活动");
			}
			if (event.joined.size() >= event.planNum) {
				return fail("活动人数已满，看看其他活动吧!");
			}
			if (System.currentTimeMillis() > event.joinEndTime) {
				return fail("报名已经截止");
			}
			event.joined.add(pin);
			if (event.groupId != null) {
				server.groupJoined.accept(pin, event.groupId);
			}
			if (!event.focused.contains(pin)) {
				event.focused.add(pin);
			}
			return ok(null);
		});

		server.register("/app/quitActivity.do", call -> {
			BackendState.Event event = event(server, call);
			if (System.currentTimeMillis() > event.beginTime) {
				return fail("活动已经开始，不能退出报名！");
			}
			if (!event.joined.remove(call.user.pin)) {
				return fail("您还没有报名本活动");
			}
			if (event.groupId != null) {
				server.groupLeft.accept(call.user.pin, event.groupId);
			}
			return ok(null);
		});

		server.register("/app/focusActivity.do", call -> {
			BackendState.Event event = event(server, call);
			if (event.focused.contains(call.user.pin)) {
				return fail("您已经关注了本活动");
			}
			event.focused.add(call.user.pin);
			return ok(null);
		});

		server.register("/app/unFocusActivity.do", call ->
				event(server, call).focused.remove(call.user.pin) ? ok(null) : fail("您还没有关注本活动"));

		server.register("/app/activityUserList.do", call -> {
			List<Object> list = new ArrayList<>();
			for (String pin : event(server, call).joined) {
				BackendState.User user = server.state().user(pin);
				Map<String, Object> member = new LinkedHashMap<>();
				member.put("pin", user.pin);
				member.put("nickname", user.nickname);
				member.put("imgUrl", server.img(user.imgUrl));
				member.put("sex", user.sex);
				member.put("age", user.age());
				member.put("address", user.address);
				member.put("sign", user.sign);
				list.add(member);
			}
			return ok(page(new ArrayList<>(), list, pageNo(call)));
		});

		// events that have photos, of every city
		server.register("/app/hotActivity.do", call -> {
			List<Object> list = new ArrayList<>();
			for (BackendState.Event event : newestFirst(server.state().events)) {
				if (!pictures(server, event).isEmpty()) {
					list.add(photoItem(server, event, call.user.pin));
				}
			}
			return ok(page(new ArrayList<>(), list, pageNo(call)));
		});

		// teams of the caller's city
		server.register("/app/teamList.do", call -> {
			List<Object> list = new ArrayList<>();
			for (BackendState.Team team : server.state().teams) {
				if (call.user.address == null || call.user.address.equals(team.area)) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("teamId", team.teamId);
					item.put("teamName", team.teamName);
					item.put("logo", server.img(team.logo));
					item.put("sign", team.sign);
					item.put("focus", team.followers.size());
					item.put("userNum", joiners(server, team).size());
					item.put("focusFlag", team.followers.contains(call.user.pin) ? 1 : 0);
					item.put("newFlag", server.state().teamHasNew(team, call.user.pin) ? 1 : 0);
					list.add(item);
				}
			}
			return ok(page(new ArrayList<>(), list, pageNo(call)));
		});

		// the team and, page by page, its events that have photos
		server.register("/app/getTeamPictureList.do", call -> {
			BackendState.Team team = team(server, call);
			List<Object> list = new ArrayList<>();
			for (BackendState.Event event : eventsOf(server, team)) {
				if (!pictures(server, event).isEmpty()) {
					list.add(photoItem(server, event, call.user.pin));
				}
			}
			Map<String, Object> data = teamItem(server, team, call.user.pin);
			data.put("activityList", page(new ArrayList<>(), list, pageNo(call)));
			return ok(data);
		});

		// following a team starts from now: its older events are not new to the follower
		server.register("/app/focusTeam.do", call -> {
			BackendState.Team team = team(server, call);
			if (team.followers.contains(call.user.pin)) {
				return fail("您已经关注了此小队");
			}
			team.followers.add(call.user.pin);
			team.seen.put(call.user.pin, System.currentTimeMillis());
			return ok(null);
		});

		server.register("/app/unFocusTeam.do", call ->
				team(server, call).followers.remove(call.user.pin) ? ok(null) : fail("您还没有关注此小队"));

		// the team and its events; a follower has now seen them
		server.register("/app/teamDetail.do", call -> {
			BackendState.Team team = team(server, call);
			List<Object> list = new ArrayList<>();
			for (BackendState.Event event : eventsOf(server, team)) {
				list.add(listItem(server, event));
			}
			Map<String, Object> data = teamItem(server, team, call.user.pin);
			data.put("activityList", page(new ArrayList<>(), list, pageNo(call)));
			if (team.followers.contains(call.user.pin)) {
				team.seen.put(call.user.pin, System.currentTimeMillis());
			}
			return ok(data);
		});

		server.register("/app/supportActivity.do", call -> {
			BackendState.Event event = event(server, call);
			if (event.supported.contains(call.user.pin)) {
				return fail("您已经点过赞了哦！");
			}
			event.supported.add(call.user.pin);
			return ok(null);
		});

		server.register("/user/getNewActivityState.do", call -> ok(null));

		// status 1: the data file names a newer version than the caller's (ver)
		server.register("/user/appVersion.do", call -> {
			BackendState.Version version = server.state().version;
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("version", version.version);
			data.put("updateTime", version.updateTime);
			data.put("detailList", version.detailList);
			data.put("appUrl", server.img(version.appUrl));
			data.put("appName", version.appName);
			return newer(version.version, call.param("ver")) ? body(1, "", data) : ok(data);
		});
	}

	/** The event named by activityId; an unknown one rejects the request. */
	private static BackendState.Event event(BackendServer server, BackendServer.Call call) {
		BackendState.Event event = server.state().event(call.intParam("activityId"));
		if (event == null) {
			throw new IllegalArgumentException("没有这个活动 " + call.param("activityId"));
		}
		return event;
	}

	private static BackendState.Team team(BackendServer server, BackendServer.Call call) {
		BackendState.Team team = server.state().team(call.intParam("teamId"));
		if (team == null) {
			throw new IllegalArgumentException("没有这个小队 " + call.param("teamId"));
		}
		return team;
	}

	/** Pages are counted from 1. */
	private static int pageNo(BackendServer.Call call) {
		int pageNo = call.intParam("pageNo");
		if (pageNo < 1) {
			throw new IllegalArgumentException("pageNo " + pageNo);
		}
		return pageNo;
	}

	private static List<BackendState.Event> newestFirst(List<BackendState.Event> events) {
		List<BackendState.Event> sorted = new ArrayList<>(events);
		sorted.sort(Comparator.comparing((BackendState.Event event) -> event.beginTime).reversed());
		return sorted;
	}

	private static List<BackendState.Event> eventsOf(BackendServer server, BackendState.Team team) {
		List<BackendState.Event> events = new ArrayList<>();
		for (BackendState.Event event : newestFirst(server.state().events)) {
			if (team.teamId.equals(event.teamId)) {
				events.add(event);
			}
		}
		return events;
	}

	/** Everyone who signed up for one of the team's events. */
	private static Set<String> joiners(BackendServer server, BackendState.Team team) {
		Set<String> pins = new LinkedHashSet<>();
		for (BackendState.Event event : eventsOf(server, team)) {
			pins.addAll(event.joined);
		}
		return pins;
	}

	private static List<Object> pictures(BackendServer server, BackendState.Event event) {
		List<Object> pictures = new ArrayList<>();
		for (BackendState.Photo photo : server.state().photos) {
			if (event.activityId.equals(photo.activityId)) {
				Map<String, Object> picture = new LinkedHashMap<>();
				picture.put("imgUrl", server.img(photo.imgUrl));
				pictures.add(picture);
			}
		}
		return pictures;
	}

	/** A row of the event lists (16, 52; my events 34, 35). */
	static Map<String, Object> listItem(BackendServer server, BackendState.Event event) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("activityId", event.activityId);
		item.put("name", event.name);
		item.put("beginTime", event.beginTime);
		item.put("address", event.address);
		item.put("signNum", event.joined.size());
		item.put("focus", event.focused.size());
		item.put("tagsList", event.tagsList);
		item.put("imgUrl", server.img(event.imgUrl));
		return item;
	}

	/** A row of the photo walls (23, 25): the event, its team, its photos and likes. */
	private static Map<String, Object> photoItem(BackendServer server, BackendState.Event event, String pin) {
		BackendState.Team team = server.state().team(event.teamId);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("activityId", event.activityId);
		item.put("teamId", event.teamId);
		item.put("teamName", team.teamName);
		item.put("imgUrl", server.img(team.logo));
		item.put("beginTime", event.beginTime);
		item.put("address", event.address);
		item.put("name", event.name);
		item.put("summary", event.summary);
		item.put("picList", pictures(server, event));
		item.put("support", event.supported.size());
		item.put("supportFlag", event.supported.contains(pin) ? 1 : 0);
		return item;
	}

	/** The head of a team's pages (25, 52). */
	private static Map<String, Object> teamItem(BackendServer server, BackendState.Team team, String pin) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("teamName", team.teamName);
		data.put("logo", server.img(team.logo));
		data.put("leader", team.leader);
		data.put("area", team.area);
		data.put("activityTime", eventsOf(server, team).size());
		data.put("focusFlag", team.followers.contains(pin) ? 1 : 0);
		return data;
	}

	/** Dotted version numbers: a newer than b. */
	private static boolean newer(String a, String b) {
		String[] as = a.split("\\.");
		String[] bs = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
