#!/bin/sh
# Starts the designer. The workspace is ./workspace beside this script unless -data is given.
P=$(cd "$(dirname "$0")" && pwd)
exec java --add-opens=java.base/java.net=ALL-UNNAMED -Declipse.launcher="$P/designer.sh" \
  -Dosgi.framework="file:$P/plugins/org.eclipse.osgi.jar" \
  -jar "$P/plugins/org.eclipse.equinox.launcher.jar" -install "$P" -configuration "file:$P/configuration/" \
  -application com.peltanor.fo2.application -product com.peltanor.fo2.product -consoleLog -nosplash "$@"
