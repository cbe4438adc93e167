#!/usr/bin/env bash
# Starts the weather servers' stand-in on 127.0.0.1:80 in the background (run as root), after
# pointing the hosts that the app names at this machine in /etc/hosts. Does nothing when it is up.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
for host in api.weather-service.example api.mapservice.example api.forecast.example \
            api.service.example api.weather.example www.weather.example; do
  grep -qE "^127\.0\.0\.1[[:space:]].*\b${host//./\\.}\b" /etc/hosts || echo "127.0.0.1 $host" >> /etc/hosts
done
up() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
if ! up; then
  nohup java "$here/WeatherServer.java" "$here" 80 > /tmp/weatherserver.log 2>&1 &
  for _ in $(seq 1 60); do up && break; sleep 0.5; done
  up || { cat /tmp/weatherserver.log; exit 1; }
fi
echo "weather stand-in up on 127.0.0.1:80"
