/*
 * Replacement for JD's servers as one system: the Mutao backend, the storage service (JSS) and the IM server
 * with its route lookup, started on 127.0.0.1 with the settings mutao.api.url and mutao.im.tracker pointing at
 * them. The IM server knows the backend's users, friendships, events' groups with their members and the shops'
 * agents (stubs/data/mutao.json), and follows what users do through the backend: signing up for an event (18)
 * or cancelling it (19) joins or leaves its group, a friendship accepted (42) or deleted (47) is in the rosters
 * or out of them.
 */
package replacement;

import java.io.IOException;

public final class ServerSystem {
	private static final String ACCESS_KEY = "mutao";
	private static final String SECRET_KEY = "mutao-secret";
	private static ServerSystem sRunning;

	public final BackendServer backend;
	public final ImServer im;

	private ServerSystem(BackendServer backend, ImServer im) {
		this.backend = backend;
		this.im = im;
	}

	/** The servers of this JVM, started, seeded and joined on the first call. */
	public static synchronized ServerSystem running() throws Exception {
		if (sRunning == null) {
			BackendServer backend = BackendServer.start();
			System.setProperty("mutao.api.url", backend.url());
			StorageServer storage = StorageServer.start(ACCESS_KEY, SECRET_KEY);
			ImServer im = ImServer.start(storage.getHost(), ACCESS_KEY, SECRET_KEY);
			System.setProperty("mutao.im.tracker", im.getTrackerUrl());
			sRunning = new ServerSystem(backend, im);
			sRunning.seed();
			backend.groupJoined = (pin, groupId) -> im.addGroupMember(String.valueOf(groupId), pin);
			backend.groupLeft = (pin, groupId) -> im.removeGroupMember(String.valueOf(groupId), pin);
			backend.friendsMade = im::addFriends;
			backend.friendsParted = im::removeFriends;
		}
		return sRunning;
	}

	/** Back to the data file: the backend's state reloaded, the IM server reset (everyone logged out) and seeded anew. */
	public void reset() throws IOException {
		backend.reset();
		im.reset();
		seed();
	}

	/** The backend's users, friendships, agents and events' IM groups with their members, handed to the IM server. */
	private void seed() {
		BackendState data = backend.state();
		for (BackendState.User user : data.users) {
			im.addUser(user.pin, user.nickname, backend.img(user.imgUrl));
		}
		for (BackendState.Friendship friendship : data.friendships) {
			im.addFriends(friendship.pinA, friendship.pinB);
		}
		for (BackendState.Agent agent : data.agents) {
			im.addAgent(agent.pin, agent.nickname, agent.venderId, agent.venderName);
		}
		for (BackendState.Event event : data.events) {
			if (event.groupId != null) {
				im.addGroup(String.valueOf(event.groupId), event.name, event.leaderPin);
				for (String pin : event.joined) {
					if (!pin.equals(event.leaderPin)) {
						im.addGroupMember(String.valueOf(event.groupId), pin);
					}
				}
			}
		}
	}
}
