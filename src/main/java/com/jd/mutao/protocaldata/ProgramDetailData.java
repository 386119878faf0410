package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailData extends ProtocalBodyBase {
	
	
	public static class DetailData {
		private Integer activityId;
		private String name;
		private String description;
		private String address;
		private Long beginTime;
		private Long joinBeginTime;
		private Long joinEndTime;
		private Integer state;
		private Integer signNum;
		private Integer support;
		private Integer focus;
		private String groupId;
		private Integer teamId;//所在群对应的组ID
		private String teamName;//所在的组名
		private String assistant;//队伍助手
		private String assistantTel;//队伍助手电话
		private String tripMode;//出行方式
		private String tripModeName;//出行方式
		private Long groupid;
		private String leaderPin;// 领队的pin
		private String leaderNickName; //领队的昵称
		private String hotline;//队伍热线
		
		private Long assemblyTime;//集合时间
		private String assemblyAddress;//集合地址

		private String imgUrl;
		private List<String> pictureShow = new ArrayList<String>();
		private Integer duration;
		private String feature;
		private Integer focusFlag;
		private Integer joinFlag;
		private Integer planNum;
		private Integer sureNum;
		private List<String> tagsList = new ArrayList<String>();

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public Integer getDuration() {
			return duration;
		}

		public void setDuration(Integer duration) {
			this.duration = duration;
		}

		public String getFeature() {
			return feature;
		}

		public void setFeature(String feature) {
			this.feature = feature;
		}

		public Integer getFocusFlag() {
			return focusFlag;
		}

		public void setFocusFlag(Integer focusFlag) {
			this.focusFlag = focusFlag;
		}

		public List<String> getPictureShow() {
			return pictureShow;
		}

		public void setPictureShow(List<String> pictureShow) {
			this.pictureShow = pictureShow;
		}
		
		

		public String getLeaderPin() {
			return leaderPin;
		}

		public void setLeaderPin(String leaderPin) {
			this.leaderPin = leaderPin;
		}

		public String getLeaderNickName() {
			return leaderNickName;
		}

		public void setLeaderNickName(String leaderNickName) {
			this.leaderNickName = leaderNickName;
		}

		public String getHotline() {
			return hotline;
		}

		public void setHotline(String hotline) {
			this.hotline = hotline;
		}

		public Integer getTeamId() {
			return teamId;
		}

		public void setTeamId(Integer teamId) {
			this.teamId = teamId;
		}

		public String getTeamName() {
			return teamName;
		}

		public void setTeamName(String teamName) {
			this.teamName = teamName;
		}

		public String getAssistant() {
			return assistant;
		}

		public void setAssistant(String assistant) {
			this.assistant = assistant;
		}

		public String getAssistantTel() {
			return assistantTel;
		}

		public void setAssistantTel(String assistantTel) {
			this.assistantTel = assistantTel;
		}

		public String getTripMode() {
			return tripMode;
		}

		public void setTripMode(String tripMode) {
			this.tripMode = tripMode;
		}

		public String getTripModeName() {
			return tripModeName;
		}

		public void setTripModeName(String tripModeName) {
			this.tripModeName = tripModeName;
		}

		public Long getGroupid() {
			return groupid;
		}

		public void setGroupid(Long groupid) {
			this.groupid = groupid;
		}

		public Long getJoinBeginTime() {
			return joinBeginTime;
		}

		public void setJoinBeginTime(Long joinBeginTime) {
			this.joinBeginTime = joinBeginTime;
		}

		public Long getAssemblyTime() {
			return assemblyTime;
		}

		public void setAssemblyTime(Long assemblyTime) {
			this.assemblyTime = assemblyTime;
		}

		public String getAssemblyAddress() {
			return assemblyAddress;
		}

		public void setAssemblyAddress(String assemblyAddress) {
			this.assemblyAddress = assemblyAddress;
		}

		public Integer getJoinFlag() {
			return joinFlag;
		}

		public void setJoinFlag(Integer joinFlag) {
			this.joinFlag = joinFlag;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getState() {
			return state;
		}

		public void setState(Integer state) {
			this.state = state;
		}

		public Integer getActivityId() {
			return activityId;
		}

		public void setActivityId(Integer activityId) {
			this.activityId = activityId;
		}

		public Integer getSignNum() {
			return signNum;
		}

		public void setSignNum(Integer signNum) {
			this.signNum = signNum;
		}

		public Integer getSupport() {
			return support;
		}

		public void setSupport(Integer support) {
			this.support = support;
		}

		public Integer getFocus() {
			return focus;
		}

		public void setFocus(Integer focus) {
			this.focus = focus;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public Long getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(Long beginTime) {
			this.beginTime = beginTime;
		}

		public Long getJoinEndTime() {
			return joinEndTime;
		}

		public void setJoinEndTime(Long joinEndTime) {
			this.joinEndTime = joinEndTime;
		}

		public Integer getPlanNum() {
			return planNum;
		}

		public void setPlanNum(Integer planNum) {
			this.planNum = planNum;
		}

		public Integer getSureNum() {
			return sureNum;
		}

		public void setSureNum(Integer sureNum) {
			this.sureNum = sureNum;
		}

		public List<String> getTagsList() {
			return tagsList;
		}

		public void setTagsList(List<String> tagsList) {
			this.tagsList = tagsList;
		}
	}

	private DetailData data;

	public DetailData getData() {
		return data;
	}

	public void setData(DetailData data) {
		this.data = data;
	}

}
