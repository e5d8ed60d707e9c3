# Writes the R class of each AAR from its R.txt, in the package its AndroidManifest.xml names.
# The first file is the app's R.txt: a resource that the app holds under the same type and name
# gets the app's id, so a library reads it by value; every other resource gets an id of its own
# (package 0x7e), the same in every library that names it.
function id(type, name,   key) {
  key = type SUBSEP name
  if (key in app) return app[key]
  if (!(key in ids)) {
    if (!(type in typeIndex)) typeIndex[type] = ++types
    ids[key] = sprintf("0x%08x", 2113929216 + typeIndex[type] * 65536 + (++count[type]))
  }
  return ids[key]
}
FNR == 1 { file++ }
file == 1 { app[$2 SUBSEP $3] = $4; next }
FILENAME ~ /AndroidManifest\.xml$/ {
  if (match($0, /package="[^"]+"/)) pkg = substr($0, RSTART + 9, RLENGTH - 10)
  next
}
$1 == "int[]" {
  array = $3; line = $0
  sub(/^[^{]*\{ */, "", line); sub(/ *\}.*$/, "", line)
  size[pkg, array] = split(line, values, /, */)
  for (i = 1; i <= size[pkg, array]; i++) element[pkg, array, i - 1] = values[i]
  add(pkg, "styleable", array)
  next
}
$2 == "styleable" {
  attr = substr($3, length(array) + 2)
  if (element[pkg, array, $4] == "0x0") element[pkg, array, $4] = id("attr", attr)
  add(pkg, "styleable", $3); value[pkg, "styleable", $3] = $4
  next
}
{ add(pkg, $2, $3); value[pkg, $2, $3] = id($2, $3) }
function add(p, type, name) {
  if ((p, type, name) in seen) return
  seen[p, type, name] = 1
  if (!((p, type) in names)) { pkgTypes[p] = pkgTypes[p] " " type; packages[p] = 1 }
  names[p, type] = names[p, type] " " name
}
END {
  for (p in packages) {
    path = p; gsub(/\./, "/", path)
    system("mkdir -p " gen "/" path)
    out = gen "/" path "/R.java"
    print "package " p ";\n\npublic final class R {" > out
    n = split(pkgTypes[p], typeList, " ")
    for (t = 1; t <= n; t++) {
      type = typeList[t]
      print "  public static final class " type " {" > out
      m = split(names[p, type], nameList, " ")
      for (k = 1; k <= m; k++) {
        name = nameList[k]
        if ((p, name) in size) {
          line = ""
          for (i = 0; i < size[p, name]; i++) line = line (i ? ", " : "") element[p, name, i]
          print "    public static final int[] " name " = { " line " };" > out
        } else print "    public static final int " name " = " value[p, type, name] ";" > out
      }
      print "  }" > out
    }
    print "}" > out
    close(out)
  }
}
