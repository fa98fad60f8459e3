// Stand-in for Play Games Services v2 (com.google.android.gms.games.PlayersClient): the current
// player is the local one, whose id is system property "stub.games.playerId".
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return new Task<>(new Player(System.getProperty("stub.games.playerId", "games-local-1")), null);
    }
}
