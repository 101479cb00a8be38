#!/usr/bin/env bash
# Starts the game in MicroEmulator's window, with the stand-ins it needs from stubs/.
# The score server stand-in and BlueCove's Bluetooth device server are started when they are not
# running yet; run again, the script starts a second player's game (its own record store).
set -e
cd "$(dirname "$0")"
SCORE_PORT=${SCORE_PORT:-8765}
BT_PORT=${BT_PORT:-8090}
SERVER_VERSION=${SERVER_VERSION:-}

if [ ! -f target/classpath.txt ] || [ ! -d target/classes ]; then
	mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
CP="target/classes:$(cat target/classpath.txt)"

listening() { (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null; }

mkdir -p target/logs
if ! listening "$SCORE_PORT"; then
	nohup java -cp "$CP" ScoreServer "$SCORE_PORT" $SERVER_VERSION > target/logs/score-server.log 2>&1 &
fi
PLAYER_HOME="$HOME"
if listening "$BT_PORT"; then
	PLAYER_HOME="$PWD/target/player2"
	mkdir -p "$PLAYER_HOME"
else
	nohup java -cp "$CP" com.intel.bluetooth.rmi.Server --port "$BT_PORT" > target/logs/bluetooth-server.log 2>&1 &
	for i in $(seq 50); do listening "$BT_PORT" && break; sleep 0.2; done
fi

exec java -Duser.home="$PLAYER_HOME" \
	-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$SCORE_PORT" \
	-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort="$BT_PORT" \
	-cp "$CP" org.microemu.app.Main --appclassloader system --quit StartupMiddlet
