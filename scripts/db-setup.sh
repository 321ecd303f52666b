#!/usr/bin/env bash
# Starts the local PostgreSQL cluster and makes the role aam (password aam) and a database owned by it:
# the one named as the first argument, or aam. With --fresh as second argument the database is made anew.
set -euo pipefail
db=${1:-aam}
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
if ! pg_lsclusters -h | grep -q .; then
    pg_createcluster "$ver" main
fi
cluster=$(pg_lsclusters -h | head -1 | awk '{print $1" "$2}')
pg_ctlcluster $cluster start 2>/dev/null || true
as_pg() { if [ "$(id -u)" -eq 0 ]; then su postgres -c "$1"; else sudo -u postgres sh -c "$1"; fi; }
for i in $(seq 1 30); do as_pg "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
as_pg "psql -qtAc \"select 1 from pg_roles where rolname='aam'\"" | grep -q 1 \
    || as_pg "psql -qc \"create role aam login password 'aam'\""
if [ "${2:-}" = "--fresh" ]; then
    as_pg "psql -qc \"drop database if exists $db\""
fi
as_pg "psql -qtAc \"select 1 from pg_database where datname='$db'\"" | grep -q 1 \
    || as_pg "psql -qc \"create database $db owner aam\""
