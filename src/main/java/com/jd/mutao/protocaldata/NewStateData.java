package com.jd.mutao.protocaldata;

public class NewStateData extends ProtocalBodyBase {

	public static class NewState {
		private Integer newActivity;
		private Integer newFriend;
		private Integer newFindMe;

		public Integer getNewActivity() {
			return newActivity;
		}

		public void setNewActivity(Integer newActivity) {
			this.newActivity = newActivity;
		}

		public Integer getNewFriend() {
			return newFriend;
		}

		public void setNewFriend(Integer newFriend) {
			this.newFriend = newFriend;
		}

		public Integer getNewFindMe() {
			return newFindMe;
		}

		public void setNewFindMe(Integer newFindMe) {
			this.newFindMe = newFindMe;
		}
	}

	private NewState data;

	public NewState getData() {
		return data;
	}

	public void setData(NewState data) {
		this.data = data;
	}

}
