#!/bin/sh
# Stand-in for the server's database host: starts a local MariaDB on 127.0.0.1:3306 with a data folder of its own
# and the user standin/standin the stand-in server connects with (settings standin.db.*).
set -e
DATADIR=${STANDIN_DATADIR:-/var/lib/mysql-standin}
SOCK=${STANDIN_SOCKET:-/tmp/mysqld.sock}
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if [ ! -d "$DATADIR/mysql" ]; then
    mariadb-install-db --user=root --datadir="$DATADIR" >/dev/null
fi
if ! mariadb -uroot -S "$SOCK" -e "select 1" >/dev/null 2>&1; then
    nohup mariadbd --user=root --datadir="$DATADIR" --bind-address=127.0.0.1 --port=3306 --socket="$SOCK" \
        >"$DATADIR.log" 2>&1 &
    i=0
    until mariadb -uroot -S "$SOCK" -e "select 1" >/dev/null 2>&1; do
        i=$((i + 1)); [ $i -le 60 ] || { echo "MariaDB did not start, see $DATADIR.log" >&2; exit 1; }
        sleep 1
    done
fi
mariadb -uroot -S "$SOCK" -e "CREATE USER IF NOT EXISTS 'standin'@'127.0.0.1' IDENTIFIED BY 'standin'; CREATE USER IF NOT EXISTS 'standin'@'localhost' IDENTIFIED BY 'standin'; GRANT ALL ON *.* TO 'standin'@'127.0.0.1' WITH GRANT OPTION; GRANT ALL ON *.* TO 'standin'@'localhost' WITH GRANT OPTION;"
