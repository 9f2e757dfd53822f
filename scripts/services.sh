#!/usr/bin/env bash
# Starts what the program needs beside it, all on this machine: MariaDB (database and user from
# application.properties), Redis, the MQTT broker mosquitto and the mail server postfix. Installs them from
# Debian's packages when missing.
set -euo pipefail
# espeak-ng speaks the text of the Xunfei stand-in's speech synthesis.
if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null || ! command -v mosquitto >/dev/null \
        || ! command -v espeak-ng >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server redis-server mosquitto espeak-ng
fi
# The program's SQL names its tables in other cases than its entities do (PartInfo, partinfo), so MariaDB
# compares table names without case, as it does on Windows.
cnf=/etc/mysql/mariadb.conf.d/99-obvoro.cnf
if [ ! -f "$cnf" ]; then
    printf '[mysqld]\nlower_case_table_names = 1\n' > "$cnf"
    mariadb-admin shutdown >/dev/null 2>&1 || true
    for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 || break; sleep 1; done
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
# obvoro_test is the tests' own database (app/src/test/resources/config/application.properties).
mariadb -e "CREATE DATABASE IF NOT EXISTS obvoro CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS obvoro_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'obvoro'@'localhost' IDENTIFIED BY 'obvoro';
CREATE USER IF NOT EXISTS 'obvoro'@'127.0.0.1' IDENTIFIED BY 'obvoro';
GRANT ALL ON obvoro.* TO 'obvoro'@'localhost';
GRANT ALL ON obvoro.* TO 'obvoro'@'127.0.0.1';
GRANT ALL ON obvoro_test.* TO 'obvoro'@'localhost';
GRANT ALL ON obvoro_test.* TO 'obvoro'@'127.0.0.1';"
redis-cli ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --daemonize yes --save '' --dir /tmp >/dev/null
for _ in $(seq 30); do redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
pgrep -x mosquitto >/dev/null || mosquitto -d -p 1883
# Mail (the program's SmtpServer sends to localhost:25): Debian's postfix, loopback only; every message, whatever its
# address, lands in the local mailbox /var/mail/obvoro and nothing leaves the machine.
if ! command -v postfix >/dev/null; then
    apt-get update
    printf 'postfix postfix/main_mailer_type select Local only\npostfix postfix/mailname string localhost\n' | debconf-set-selections
    DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends postfix
fi
id obvoro >/dev/null 2>&1 || useradd --system --no-create-home --shell /usr/sbin/nologin obvoro
postconf -e 'inet_interfaces = loopback-only' 'default_transport = local' 'relay_transport = local' \
    'luser_relay = obvoro' 'local_recipient_maps ='
postfix status >/dev/null 2>&1 || postfix start
echo "services: mariadb, redis, mosquitto and postfix are up"
