#!/bin/bash
# Stand-in launcher for chromedriver (PATH_CHROME_DRIVER_EXE of the example project): Chromium
# refuses to run as root without --no-sandbox, so this runs Debian's /usr/bin/chromedriver as the
# unprivileged user nobody, inside a virtual X display (Xvfb). The driver's log (--log-path) is
# written through a descriptor opened here, so that user needs no access to the project folder.
# When the driver service stops this script, the whole tree (driver, browser, Xvfb) stops with it.
args=()
log=/dev/null
for arg in "$@"; do
    case "$arg" in
        --log-path=*) log="${arg#--log-path=}" ;;
        *) args+=("$arg") ;;
    esac
done
run=()
if [ "$(id -u)" = 0 ]; then
    run=(setpriv --reuid=nobody --regid=nogroup --clear-groups env HOME=/tmp)
fi
setsid "${run[@]}" xvfb-run -a -s "-ac -screen 0 1280x1024x24" /usr/bin/chromedriver "${args[@]}" 2>>"$log" &
pid=$!
trap 'kill -TERM -- -$pid 2>/dev/null' TERM INT
wait $pid
