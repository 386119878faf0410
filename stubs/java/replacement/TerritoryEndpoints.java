/*
 * Endpoints of the Mutao backend replacement (BackendServer) for "my territory" (tab 3): own profile (28, 33),
 * impressions (29), pictures (upload, 49, 50), portrait upload, recommendation settings (31, 32; the filter
 * that the recommendation 37 applies), my events (34 joined, 35 followed) and my teams (36).
 * The two uploads are multipart POSTs (file part imgFile) from com.jd.mutao.upload.ImageFileUploadUtil.
 */
package replacement;

import static replacement.BackendServer.fail;
import static replacement.BackendServer.ok;
import static replacement.BackendServer.page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TerritoryEndpoints {
	/** Pictures a user may keep (the app shows 8 tiles with the "+" one). */
	private static final int MAX_PICTURES = 8;

	public static void register(final BackendServer server) {
		server.register("/user/getMyInfo.do", call -> ok(myInfo(server, call.user)));

		server.register("/user/setMyInfo.do", call -> {
			String nickname = call.param("nickname");
			if (nickname == null || nickname.trim().isEmpty()) {
				return fail("请填写昵称");
			}
			BackendState.User user = call.user;
			user.nickname = nickname.trim();
			user.address = call.intParam("address");
			user.sex = call.intParam("sex");
			user.mobile = call.param("mobile");
			user.friendStatus = call.intParam("friendStatus");
			user.birth = call.longParam("birth");
			user.height = call.intParam("height");
			user.education = call.intParam("education");
			user.occupation = call.param("occupation");
			user.industry = call.intParam("industry");
			user.hometown = call.intParam("hometown");
			user.sign = call.param("sign");
			user.heartMonologue = call.param("heartMonologue");
			return ok(null);
		});

		server.register("/user/deleteMyImpress.do", call -> {
			int impressId = call.intParam("impressId");
			for (BackendState.Impress impress : call.user.impressions) {
				if (impress.impressId == impressId) {
					call.user.impressions.remove(impress);
					return ok(null);
				}
			}
			return fail("该印象已不存在");
		});

		server.register("/user/uploadPicture.do", call -> {
			byte[] bytes = call.files.get("imgFile");
			if (bytes == null || bytes.length == 0) {
				return fail("请选择照片");
			}
			if (call.user.pictures.size() >= MAX_PICTURES) {
				return fail("最多只能上传" + MAX_PICTURES + "张照片");
			}
			BackendState.Picture picture = new BackendState.Picture();
			picture.picId = server.state().newId();
			picture.imgUrl = server.storeImage(bytes);
			call.user.pictures.add(picture);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("imgUrl", server.img(picture.imgUrl));
			data.put("picId", picture.picId);
			return ok(data);
		});

		server.register("/user/deletePicture.do", call -> {
			BackendState.Picture picture = picture(call.user, call.intParam("picId"));
			if (picture == null) {
				return fail("该照片已不存在");
			}
			call.user.pictures.remove(picture);
			return ok(null);
		});

		server.register("/user/setPortrait.do", call -> {
			BackendState.Picture picture = picture(call.user, call.intParam("picId"));
			if (picture == null) {
				return fail("该照片已不存在");
			}
			call.user.imgUrl = picture.imgUrl;
			return ok(server.img(picture.imgUrl));
		});

		server.register("/user/uploadPortrait.do", call -> {
			byte[] bytes = call.files.get("imgFile");
			if (bytes == null || bytes.length == 0) {
				return fail("请选择头像");
			}
			call.user.imgUrl = server.storeImage(bytes);
			return ok(server.img(call.user.imgUrl));
		});

		server.register("/user/getRecommentInfo.do", call -> ok(call.user.filter));

		server.register("/user/setRecommentInfo.do", call -> {
			BackendState.RecommendFilter filter = call.user.filter;
			filter.sex = call.intParam("sex");
			filter.startAge = call.intParam("startAge");
			filter.endAge = call.intParam("endAge");
			filter.startHeight = call.intParam("startHeight");
			filter.endHeight = call.intParam("endHeigh");
			filter.education = call.intParam("education");
			filter.address = call.intParam("address");
			filter.hometown = call.intParam("hometown");
			return ok(null);
		});

		server.register("/user/myActivity.do", call -> {
			List<Object> items = new ArrayList<>();
			for (BackendState.Event event : server.state().events) {
				if (event.joined.contains(call.user.pin)) {
					items.add(EventEndpoints.listItem(server, event));
				}
			}
			return ok(page(new ArrayList<>(), items, call.intParam("pageNo")));
		});

		server.register("/user/myFocusActivity.do", call -> {
			List<Object> items = new ArrayList<>();
			for (BackendState.Event event : server.state().events) {
				if (event.focused.contains(call.user.pin)) {
					items.add(EventEndpoints.listItem(server, event));
				}
			}
			return ok(page(new ArrayList<>(), items, call.intParam("pageNo")));
		});

		// teams I follow, those with an activity I have not looked at yet first (newFlag); all in list, as the
		// screen shows "no team" when list is empty
		server.register("/user/myTeam.do", call -> {
			BackendState state = server.state();
			List<Object> items = new ArrayList<>();
			for (BackendState.Team team : state.teams) {
				if (team.followers.contains(call.user.pin)) {
					boolean isNew = state.teamHasNew(team, call.user.pin);
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("teamId", team.teamId);
					item.put("teamName", team.teamName);
					item.put("logo", server.img(team.logo));
					item.put("sign", team.sign);
					item.put("focus", team.followers.size());
					item.put("userNum", joiners(state, team).size());
					item.put("focusFlag", 1);
					item.put("newFlag", isNew ? 1 : 0);
					items.add(isNew ? 0 : items.size(), item);
				}
			}
			return ok(page(new ArrayList<>(), items, call.intParam("pageNo")));
		});
	}

	/** The caller's own profile (MyInfoData.MyInfo); numbers the app unboxes are never null. */
	private static Map<String, Object> myInfo(BackendServer server, BackendState.User user) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("imgUrl", server.img(user.imgUrl));
		data.put("nickname", user.nickname);
		data.put("mobile", user.mobile);
		data.put("sex", PeopleEndpoints.or0(user.sex));
		data.put("birth", user.birth == null ? 0L : user.birth);
		data.put("age", user.age());
		data.put("friendStatus", PeopleEndpoints.or0(user.friendStatus));
		data.put("address", PeopleEndpoints.or0(user.address));
		data.put("hometown", PeopleEndpoints.or0(user.hometown));
		data.put("height", PeopleEndpoints.or0(user.height));
		data.put("education", PeopleEndpoints.or0(user.education));
		data.put("industry", PeopleEndpoints.or0(user.industry));
		data.put("occupation", user.occupation);
		data.put("sign", user.sign);
		data.put("heartMonologue", user.heartMonologue);
		List<Object> impressList = new ArrayList<>();
		for (BackendState.Impress impress : user.impressions) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("impressId", impress.impressId);
			item.put("impress", impress.impress);
			impressList.add(item);
		}
		data.put("impressList", impressList);
		List<Object> imgList = new ArrayList<>();
		for (BackendState.Picture picture : user.pictures) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("picId", picture.picId);
			item.put("imgUrl", server.img(picture.imgUrl));
			imgList.add(item);
		}
		data.put("imgList", imgList);
		return data;
	}

	/** Everyone who joined one of the team's activities. */
	private static Set<String> joiners(BackendState state, BackendState.Team team) {
		Set<String> pins = new HashSet<>();
		for (BackendState.Event event : state.events) {
			if (team.teamId.equals(event.teamId)) {
				pins.addAll(event.joined);
			}
		}
		return pins;
	}

	private static BackendState.Picture picture(BackendState.User user, int picId) {
		for (BackendState.Picture picture : user.pictures) {
			if (picture.picId == picId) {
				return picture;
			}
		}
		return null;
	}
}
