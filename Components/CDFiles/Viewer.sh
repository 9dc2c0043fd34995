#!/bin/sh
# Disc launcher: starts the album viewer on this disc's project (the encrypted copy that the
# disc build writes). The viewer's classes come from the installed program's class path
# (CLASSPATH).
cd "$(dirname "$0")" || exit 1
exec java Viewer "memview/memview.sv4"
