#!/usr/bin/env bash
# Installs (from Debian's packages, when absent) and starts MariaDB on 127.0.0.1:3306 and Redis on
# 127.0.0.1:6379 without systemd, then creates the databases sbunitity and sbunitity_t1 and the user
# sbunitity/sbunitity. Running it again is harmless.
set -euo pipefail

SUDO=""
[ "$(id -u)" -eq 0 ] || SUDO="sudo"

need=""
command -v mariadbd >/dev/null 2>&1 || command -v mysqld >/dev/null 2>&1 || need="$need mariadb-server"
command -v redis-server >/dev/null 2>&1 || need="$need redis-server"
if [ -n "$need" ]; then
    $SUDO apt-get update -q
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q $need
fi

wait_for() {
    for _ in $(seq 1 60); do
        if "$@" >/dev/null 2>&1; then return 0; fi
        sleep 1
    done
    echo "services.sh: no answer from: $*" >&2
    return 1
}

if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    $SUDO redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no >/dev/null
fi
wait_for redis-cli -h 127.0.0.1 -p 6379 ping

if ! $SUDO mysqladmin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
    $SUDO mkdir -p /run/mysqld
    $SUDO chown mysql:mysql /run/mysqld
    $SUDO sh -c 'nohup mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &'
fi
wait_for $SUDO mysqladmin ping

$SUDO mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS sbunitity DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS sbunitity_t1 DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'sbunitity'@'127.0.0.1' IDENTIFIED BY 'sbunitity';
CREATE USER IF NOT EXISTS 'sbunitity'@'localhost' IDENTIFIED BY 'sbunitity';
GRANT ALL PRIVILEGES ON sbunitity.* TO 'sbunitity'@'127.0.0.1', 'sbunitity'@'localhost';
GRANT ALL PRIVILEGES ON sbunitity_t1.* TO 'sbunitity'@'127.0.0.1', 'sbunitity'@'localhost';
FLUSH PRIVILEGES;
SQL
echo "services.sh: MariaDB on 127.0.0.1:3306 and Redis on 127.0.0.1:6379 are up"
