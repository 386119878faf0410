/*
 * State of the Mutao backend replacement (see BackendServer), in memory, read from stubs/data/mutao.json.
 * Field names are the keys of that file (and, where they match, of the answers); images are file names
 * under stubs/data/img/ (BackendServer.img() makes them URLs).
 */
package replacement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendState {
	public Splash splash;
	public Version version;
	public List<Province> areas = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Team> teams = new ArrayList<>();
	public List<Event> events = new ArrayList<>();
	public List<Photo> photos = new ArrayList<>();
	public List<FriendRequest> requests = new ArrayList<>();
	public List<Friendship> friendships = new ArrayList<>();
	public List<ChatGroup> groups = new ArrayList<>();
	/** Customer-service agents of shops; the IM server's only (they chat, they have no profile here). */
	public List<Agent> agents = new ArrayList<>();
	/** Next id for what the app creates (requests, pictures, impressions, uploads). */
	public int nextId = 1000;

	/** Splash image (10): shown between beginTime and endTime (ms). */
	public static class Splash {
		public Long beginTime;
		public Long endTime;
		public String imgUrl;
	}

	/** Newest app version (58). */
	public static class Version {
		public String version;
		public Long updateTime;
		public List<String> detailList = new ArrayList<>();
		public String appUrl;
		public String appName;
	}

	/** Areas (14): provinces with their cities; province and city ids never collide. */
	public static class Province {
		public Integer provinceId;
		public String provinceName;
		public List<City> cityList = new ArrayList<>();
	}

	public static class City {
		public Integer cityId;
		public String cityName;
		public List<Object> areaList = new ArrayList<>();
	}

	/** A user, known by pin; the profile is complete once nickname and sex are set (15). */
	public static class User {
		public String pin;
		public String nickname;
		public Integer sex;
		public Integer address;
		public String mobile;
		public Long birth;
		public Integer height;
		public Integer education;
		public Integer industry;
		public String occupation;
		public Integer friendStatus;
		public Integer hometown;
		public String sign;
		public String heartMonologue;
		/** Portrait image. */
		public String imgUrl;
		public List<Picture> pictures = new ArrayList<>();
		public List<Impress> impressions = new ArrayList<>();
		public RecommendFilter filter = new RecommendFilter();

		public boolean isComplete() {
			return nickname != null && !nickname.isEmpty() && sex != null;
		}

		/** Age in years from birth, 0 when unknown. */
		public int age() {
			if (birth == null) {
				return 0;
			}
			Calendar born = Calendar.getInstance();
			born.setTimeInMillis(birth);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
		}
	}

	public static class Picture {
		public Integer picId;
		public String imgUrl;
	}

	/** An impression a friend (fromPin) wrote about the user. */
	public static class Impress {
		public Integer impressId;
		public String fromPin;
		public String impress;
	}

	/** Recommendation filter (31/32); 0 means any. */
	public static class RecommendFilter {
		public Integer sex = 0;
		public Integer startAge = 0;
		public Integer endAge = 0;
		public Integer startHeight = 0;
		public Integer endHeight = 0;
		public Integer education = 0;
		public Integer address = 0;
		public Integer hometown = 0;
	}

	/** A team; followers are pins, seen is the time (ms) each follower last looked at its activities. */
	public static class Team {
		public Integer teamId;
		public String teamName;
		public String logo;
		public String sign;
		public String leader;
		public String leaderPin;
		public Integer area;
		public List<String> followers = new ArrayList<>();
		public Map<String, Long> seen = new HashMap<>();
	}

	/** An activity ("program") of a team; joined/focused/supported are pins. */
	public static class Event {
		public Integer activityId;
		public Integer teamId;
		public String name;
		public String description;
		public String summary;
		public String address;
		/** City id. */
		public Integer area;
		public Long beginTime;
		public Long joinBeginTime;
		public Long joinEndTime;
		public Long createTime;
		public Integer state;
		public Integer planNum;
		public Integer duration;
		public String feature;
		public String tripMode;
		public String tripModeName;
		public String assistant;
		public String assistantTel;
		public String hotline;
		public Long assemblyTime;
		public String assemblyAddress;
		public String leaderPin;
		/** Numeric IM group id. */
		public Long groupId;
		public String imgUrl;
		public List<String> pictureShow = new ArrayList<>();
		public List<String> tagsList = new ArrayList<>();
		public List<String> joined = new ArrayList<>();
		public List<String> focused = new ArrayList<>();
		public List<String> supported = new ArrayList<>();
	}

	/** A photo on an activity's wall. */
	public static class Photo {
		public Integer activityId;
		public String imgUrl;
	}

	/** A "钟情" request from one user to another; state is pending, accepted, cancelled or rejected. */
	public static class FriendRequest {
		public Integer msgId;
		public String fromPin;
		public String toPin;
		public String msg;
		public String state = "pending";
		/** Not read yet by the receiver. */
		public boolean unread = true;
	}

	/** Two friends; newFor holds the pins for whom the friendship is still new. */
	public static class Friendship {
		public String pinA;
		public String pinB;
		public List<String> newFor = new ArrayList<>();
		/** The activity where they met, or null. */
		public Integer activityId;

		public String other(String pin) {
			return pin.equals(pinA) ? pinB : pin.equals(pinB) ? pinA : null;
		}
	}

	/** An IM group (63). */
	public static class ChatGroup {
		public Integer groupId;
		public String name;
		public String imgUrl;
	}

	/** A shop's customer-service agent. */
	public static class Agent {
		public String pin;
		public String nickname;
		public Long venderId;
		public String venderName;
	}

	public static BackendState load(File file) throws IOException {
		return BackendServer.GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), BackendState.class);
	}

	public int newId() {
		return nextId++;
	}

	public User user(String pin) {
		for (User user : users) {
			if (user.pin.equals(pin)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * The caller of a request: a pin and a cookie (the sign-in A2) must be present; a pin seen for the first
	 * time is a new user with an empty profile. Null when not signed in.
	 */
	public User signedIn(String pin, String cookie) {
		if (pin == null || pin.isEmpty() || cookie == null || cookie.isEmpty()) {
			return null;
		}
		User user = user(pin);
		if (user == null) {
			user = new User();
			user.pin = pin;
			users.add(user);
		}
		return user;
	}

	public Team team(int teamId) {
		for (Team team : teams) {
			if (team.teamId == teamId) {
				return team;
			}
		}
		return null;
	}

	public Event event(int activityId) {
		for (Event event : events) {
			if (event.activityId == activityId) {
				return event;
			}
		}
		return null;
	}

	/** "省市" for a city id, "省" for a province id, "" otherwise. */
	public String addressName(Integer id) {
		for (Province province : areas) {
			if (province.provinceId.equals(id)) {
				return province.provinceName;
			}
			for (City city : province.cityList) {
				if (city.cityId.equals(id)) {
					return province.provinceName + city.cityName;
				}
			}
		}
		return "";
	}

	/** A followed team has an activity created after the follower last looked. */
	public boolean teamHasNew(Team team, String pin) {
		if (!team.followers.contains(pin)) {
			return false;
		}
		long seen = team.seen.containsKey(pin) ? team.seen.get(pin) : 0;
		for (Event event : events) {
			if (team.teamId.equals(event.teamId) && event.createTime != null && event.createTime > seen) {
				return true;
			}
		}
		return false;
	}

	public List<Friendship> friendshipsOf(String pin) {
		List<Friendship> list = new ArrayList<>();
		for (Friendship friendship : friendships) {
			if (friendship.other(pin) != null) {
				list.add(friendship);
			}
		}
		return list;
	}
}
