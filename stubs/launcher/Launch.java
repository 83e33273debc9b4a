/*
 * Stand-in for the product client's launcher: starts Equinox on the jars of target/plugins and the
 * given bundle folders, then runs the application named by -application and exits with its code.
 *
 * java -cp target/plugins/org.eclipse.osgi.jar stubs/launcher/Launch.java PLUGINS BUNDLEDIR... -- ECLIPSE-ARGS
 *
 * Jars from Maven Central that carry no OSGi headers are wrapped into folder bundles first.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Launch
{
   /** name, version, jars of each folder bundle made from plain jars */
   private static final String[][] WRAPPED = {
         { "org.apache.batik.css", "1.17.0", "batik-css.jar", "batik-util.jar", "batik-constants.jar",
               "batik-i18n.jar", "batik-shared-resources.jar", "xmlgraphics-commons.jar", "commons-logging.jar" },
         { "org.w3c.css.sac", "1.3.0", "xml-apis-ext.jar" },
         { "org.apache.commons.jxpath", "1.3.0", "commons-jxpath.jar" },
         { "org.junit", "4.13.2", "junit.jar", "hamcrest-core.jar" } };

   public static void main(final String[] args) throws Exception
   {
      final int sep = Arrays.asList(args).indexOf("--");
      final File plugins = new File(args[0]).getAbsoluteFile();
      final String[] eclipseArgs = Arrays.copyOfRange(args, sep + 1, args.length);
      final File config = new File(eclipseArgs[Arrays.asList(eclipseArgs).indexOf("-configuration") + 1])
            .getAbsoluteFile();
      // A fresh configuration each launch: Equinox caches the bundles' manifests and extensions there.
      deleteTree(config.toPath());
      final List<String> skip = new ArrayList<>(List.of("org.eclipse.osgi.jar"));
      final List<String> bundles = new ArrayList<>();
      for (final String[] wrap : WRAPPED)
      {
         if (new File(plugins, wrap[2]).exists())
         {
            bundles.add(url(wrap(plugins, new File(config, "wrapped"), wrap)));
            skip.addAll(Arrays.asList(wrap).subList(2, wrap.length));
         }
      }
      for (final File jar : plugins.listFiles())
      {
         if (!skip.contains(jar.getName()) && isBundle(jar))
         {
            bundles.add(url(jar) + (jar.getName().equals("org.apache.felix.scr.jar") ? "@2:start" : ""));
         }
      }
      for (int i = 1; i < sep; i++)
      {
         if (new File(args[i], "META-INF/MANIFEST.MF").exists())
         {
            bundles.add(url(new File(args[i]).getAbsoluteFile()));
         }
      }
      System.setProperty("osgi.bundles", String.join(",", bundles));
      System.setProperty("osgi.bundles.defaultStartLevel", "4");
      System.setProperty("osgi.install.area", config.getParentFile().toURI().toString());
      System.setProperty("eclipse.consoleLog", "true");
      final Object result = EclipseStarter.run(eclipseArgs, null);
      System.exit(result instanceof Integer ? (Integer) result : 13);
   }

   private static void deleteTree(final Path path) throws IOException
   {
      if (Files.exists(path))
      {
         try (var paths = Files.walk(path))
         {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
         }
      }
   }

   private static String url(final File file)
   {
      return "reference:file:" + file.getAbsolutePath();
   }

   private static boolean isBundle(final File jar) throws IOException
   {
      if (!jar.getName().endsWith(".jar"))
      {
         return false;
      }
      try (JarFile file = new JarFile(jar))
      {
         final Manifest manifest = file.getManifest();
         return manifest != null && manifest.getMainAttributes().getValue("Bundle-SymbolicName") != null;
      }
   }

   /** Copies the jars into a folder bundle that exports all their packages. */
   private static File wrap(final File plugins, final File into, final String[] wrap) throws IOException
   {
      final File dir = new File(into, wrap[0] + "_" + wrap[1]);
      Files.createDirectories(dir.toPath().resolve("META-INF"));
      final TreeSet<String> packages = new TreeSet<>();
      final List<String> jars = new ArrayList<>();
      for (final String name : Arrays.asList(wrap).subList(2, wrap.length))
      {
         final File jar = new File(plugins, name);
         Files.copy(jar.toPath(), dir.toPath().resolve(name), StandardCopyOption.REPLACE_EXISTING);
         jars.add(name);
         try (JarFile file = new JarFile(jar))
         {
            // An entry such as "a/b/C.class" exports "a.b"; classes in the default package have no
            // "/" and add nothing.
            file.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class") && n.contains("/"))
                  .forEach(n -> packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.')));
         }
      }
      final StringBuilder exports = new StringBuilder();
      for (final String pkg : packages)
      {
         exports.append(exports.length() == 0 ? "" : ",\n ").append(pkg).append(";version=\"").append(wrap[1])
               .append('"');
      }
      final String manifest = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " + wrap[0]
            + "\nBundle-Version: " + wrap[1] + "\nBundle-ClassPath: " + String.join(",", jars)
            + "\nExport-Package: " + exports + "\nDynamicImport-Package: *\n";
      Files.writeString(Path.of(dir.getPath(), "META-INF", "MANIFEST.MF"), manifest);
      return dir;
   }
}
