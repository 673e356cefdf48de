/*
 * Parses and models a MIME Content-Type value: a primary type, a subtype and the parameters that
 * the ParameterizedValue base class holds. The string constructor splits a header value with a
 * regular expression, stores the trimmed type parts and passes the text after the first ';' to
 * setParameters, while the other constructors build the value from separate parts. The predicates
 * and match compare the stored parts ignoring case, and match treats a "*" subtype on either side
 * as a wildcard. getBaseValue hands the lowercased "primary/sub" name back to the base class, and
 * the setters call setDirty after changing a part. A static table maps lowercase file extensions
 * to type strings, with Android's MimeTypeMap and then application/octet-stream as fallbacks.
 */
package com.motorola.blur.util.mime;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.james.mime4j.util.CharsetUtil;

/**
 * Keeps the two halves of the type in their own fields and leaves the parameters to the base
 * class; every constructor reaches super(true), directly or through this(...).
 */
public class ContentType extends ParameterizedValue {

    /**
     * Top-level type such as "text", stored as given apart from trimming in the string
     * constructor. It is null when that constructor gets a string without '/', and then every
     * primary-type predicate returns false, because equalsIgnoreCase(null) is false.
     */
    private String mPrimaryType;

    /**
     * Subtype, never lowercased here; getContentTypeName lowercases it only when it builds the
     * joined name. In match a value of "*" acts as a wildcard, and the two-part constructor stores
     * "*" in place of a null subtype.
     */
    private String mSubType;

    /**
     * Primary type runs to the first '/', subtype to the first ';', and everything after that ';'
     * is the parameter text. DOTALL lets that text span the line breaks of a folded header. For
     * "multipart/mixed;\r\n boundary=x" the groups are "multipart", "mixed" and "\r\n boundary=x".
     * Spaces around the two parts are trimmed, so "text/plain ;a=b" gives the subtype "plain".
     */
    private static final Pattern PATTERN_CONTENT_TYPE = Pattern.compile(
        "([^/]+)/([^;]+);?(.*)", Pattern.DOTALL);

    /**
     * Parses a full header value such as "text/plain; charset=utf-8". Group 2 stops only at ';',
     * so "a/b/c" gives the subtype "b/c".
     */
    public ContentType(String contentType) {
        super(true);
        setValue(contentType);

        // With no '/' in the string the pattern does not match. Both parts then stay null and no
        // parameters are parsed, though the raw string has already gone to setValue. Such a type
        // matches no other.
        Matcher matcher = PATTERN_CONTENT_TYPE.matcher(contentType);
        if (matcher.matches()) {
            mPrimaryType = matcher.group(1).trim();
            mSubType = matcher.group(2).trim();
            // Group 3 always takes part in a match, so for "text/plain" with no ';' it is the
            // empty string, and that empty text still goes to setParameters.
            String parameters = matcher.group(3);
            if (parameters != null) {
                setParameters(parameters);
            }
        }
    }

    /**
     * Builds a type from parts without any parsing, trimming or call to setValue. new
     * ContentType("image", null) stores the subtype "*", so it matches any image subtype, while
     * the primary type is kept as given, null included.
     */
    public ContentType(String primaryType, String subType) {
        super(true);
        mPrimaryType = primaryType;
        mSubType = (subType == null ? "*" : subType);
    }

    /**
     * Runs the two-part constructor first, so the "*" default for a null subtype holds here too,
     * and only then hands the pairs to addParameters.
     */
    public ContentType(String primaryType, String subType, String... nameValuePairs) {
        this(primaryType, subType);
        addParameters(nameValuePairs);
    }

    /**
     * Returns the parameter value exactly as stored; unlike getCharset, no normalization is
     * applied.
     */
    public String getBoundary() {
        return getParameterValue("boundary");
    }

    public String getCharset() {
        // If the lookup gives null, null is returned as is, and no default charset is substituted.
        String charset = getParameterValue("charset");
        if (charset != null) {
            // Normalize the charset name to one the Java core understands.
            charset = CharsetUtil.toJavaCharset(charset);
        }

        return charset;
    }

    public String getPrimaryType() {
        return mPrimaryType;
    }

    /**
     * Unlike the string constructor, this neither trims nor validates the value; setDirty runs
     * after every change so the base class learns of it.
     */
    public void setPrimaryType(String type) {
        mPrimaryType = type;
        setDirty();
    }

    public String getSubType() {
        return mSubType;
    }

    /**
     * Same contract as setPrimaryType: the value is stored untrimmed and setDirty follows.
     */
    public void setSubType(String type) {
        mSubType = type;
        setDirty();
    }

    /**
     * Joins and lowercases the parts, so "Text"/"HTML" gives "text/html". A null part is rendered
     * as "null" by string concatenation, so a string parsed without '/' yields "null/null".
     */
    public String getContentTypeName() {
        return (mPrimaryType + "/" + mSubType).toLowerCase();
    }

    /**
     * This and the predicates below compare the stored parts ignoring case, so "TEXT/Plain" counts
     * as plain text; with a null primary type every primary-type check is false.
     */
    public boolean isMultipart() {
        return "multipart".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isText() {
        return "text".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isPlainText() {
        return "text".equalsIgnoreCase(mPrimaryType) && "plain".equalsIgnoreCase(mSubType);
    }

    public boolean isHtml() {
        return "text".equalsIgnoreCase(mPrimaryType) && "html".equalsIgnoreCase(mSubType);
    }

    public boolean isMessage() {
        return "message".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isImage() {
        return "image".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isAudio() {
        return "audio".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isVideo() {
        return "video".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isApplication() {
        return "application".equalsIgnoreCase(mPrimaryType);
    }

    public boolean isRfc822Message() {
        return "message".equalsIgnoreCase(mPrimaryType) && "rfc822".equalsIgnoreCase(mSubType);
    }

    /**
     * Accepts either spelling: application/ics or text/calendar. The extension table maps "ics",
     * "icz" and "ifb" to text/calendar, which meets the second branch.
     */
    public boolean isIcal() {
        return (("application".equalsIgnoreCase(mPrimaryType) && "ics".equalsIgnoreCase(mSubType)) ||
                ("text".equalsIgnoreCase(mPrimaryType) && "calendar".equalsIgnoreCase(mSubType)));
    }

    /**
     * Accepts application/vcs or text/x-vcalendar; the table maps "vcs" to text/x-vcalendar, so a
     * file named "x.vcs" passes the second branch.
     */
    public boolean isVcal() {
        return (("application".equalsIgnoreCase(mPrimaryType) && "vcs".equalsIgnoreCase(mSubType)) ||
                ("text".equalsIgnoreCase(mPrimaryType) && "x-vcalendar".equalsIgnoreCase(mSubType)));
    }

    /**
     * Looks only at the subtype, so any primary type with the subtype "alternative" qualifies, not
     * just multipart.
     */
    public boolean isAlternative() {
        return "alternative".equalsIgnoreCase(mSubType);
    }

    /**
     * Only the value comparison ignores case here, so "flowed" and "FLOWED" both count; a missing
     * Format parameter gives equalsIgnoreCase(null), which is false.
     */
    public boolean isFlowed() {
        return "Flowed".equalsIgnoreCase(getParameterValue("Format"));
    }

    /**
     * True only when DelSp is "yes" in any case; an absent parameter or "no" gives false.
     */
    public boolean delSP() {
        return "Yes".equalsIgnoreCase(getParameterValue("DelSp"));
    }

    /**
     * Tests this type against a specification; only the subtype takes a wildcard, so a primary
     * type of "*" matches only another "*".
     */
    public boolean match(ContentType ct) {
        // If null specification, then use text/plain: */* or text/plain
        if (ct == null) {
            return "text".equalsIgnoreCase(mPrimaryType) &&
                ("*".equalsIgnoreCase(mSubType) || "plain".equalsIgnoreCase(mSubType));
        }

        // Otherwise, compare
        if (mPrimaryType != null && mPrimaryType.equalsIgnoreCase(ct.mPrimaryType)) {
            if ("*".equalsIgnoreCase(mSubType) || "*".equalsIgnoreCase(ct.mSubType)) {
                return true;
            } else {
                // Otherwise the subtypes must be equal ignoring case, so text/HTML matches
                // text/html but text/html does not match text/plain.
                return mSubType.equalsIgnoreCase(ct.mSubType);
            }
        }

        return false;
    }
    /**
     * Supplies the base class with the lowercased "primary/sub" name, taken from
     * getContentTypeName, with no parameters in it.
     */
    @Override
    protected String getBaseValue() {
        return getContentTypeName();
    }

    /**
     * Keys are lowercase extensions without the dot, which is why getContentTypeStringByName
     * lowercases its key before the lookup. Entries here are checked before Android's MimeTypeMap,
     * so they win for any extension both know. The map is filled once in the static block and only
     * read afterwards in this class.
     */
    private static HashMap<String, String> sMimeTypeMap = new HashMap<String, String>();

    static {
        sMimeTypeMap.put("323", "text/h323");
        sMimeTypeMap.put("3dml", "text/vnd.in3d.3dml");
        sMimeTypeMap.put("3g2", "video/3gpp2");
        sMimeTypeMap.put("3gp", "video/3gpp");
        sMimeTypeMap.put("ai", "application/postscript");
        sMimeTypeMap.put("aif", "audio/x-aiff");
        sMimeTypeMap.put("aifc", "audio/x-aiff");
        sMimeTypeMap.put("aiff", "audio/x-aiff");
        sMimeTypeMap.put("amr", "audio/amr");
        sMimeTypeMap.put("asc", "text/plain");
        sMimeTypeMap.put("asf", "video/x-ms-asf");
        sMimeTypeMap.put("asm", "text/x-asm");
        sMimeTypeMap.put("asx", "video/x-ms-asf");
        sMimeTypeMap.put("atom", "application/atom+xml");
        sMimeTypeMap.put("atomcat", "application/atomcat+xml");
        sMimeTypeMap.put("atomsvc", "application/atomsvc+xml");
        sMimeTypeMap.put("au", "audio/basic");
        sMimeTypeMap.put("avi", "video/x-msvideo");
        sMimeTypeMap.put("bdm", "application/vnd.syncml.dm+wbxml");
        sMimeTypeMap.put("bib", "text/x-bibtex");
        // Maps to the same type as the final fallback, so "bin" and unknown extensions yield the
        // same string.
        sMimeTypeMap.put("bin", "application/octet-stream");
        sMimeTypeMap.put("bmp", "image/bmp");
        sMimeTypeMap.put("boo", "text/x-boo");
        sMimeTypeMap.put("boz", "application/x-bzip2");
        sMimeTypeMap.put("btif", "image/prs.btif");
        sMimeTypeMap.put("bz", "application/x-bzip");
        sMimeTypeMap.put("bz2", "application/x-bzip2");
        sMimeTypeMap.put("c", "text/x-csrc");
        sMimeTypeMap.put("c++", "text/x-c++src");
        sMimeTypeMap.put("cc", "text/x-c");
        sMimeTypeMap.put("cer", "application/pkix-cert");
        sMimeTypeMap.put("cgm", "image/cgm");
        sMimeTypeMap.put("class", "application/octet-stream");
        sMimeTypeMap.put("clp", "application/x-msclip");
        sMimeTypeMap.put("cls", "text/x-tex");
        sMimeTypeMap.put("cmx", "image/x-cmx");
        sMimeTypeMap.put("conf", "text/plain");
        sMimeTypeMap.put("cpp", "text/x-c++src");
        sMimeTypeMap.put("crl", "application/pkix-crl");
        sMimeTypeMap.put("crt", "application/x-x509-ca-cert");
        sMimeTypeMap.put("csh", "text/x-csh");
        sMimeTypeMap.put("css", "text/css");
        sMimeTypeMap.put("csv", "text/comma-separated-values");
        sMimeTypeMap.put("cxx", "text/x-c++src");
        sMimeTypeMap.put("d", "text/x-dsrc");
        sMimeTypeMap.put("def", "text/plain");
        sMimeTypeMap.put("der", "application/x-x509-ca-cert");
        sMimeTypeMap.put("dif", "video/x-dv");
        sMimeTypeMap.put("diff", "text/plain");
        sMimeTypeMap.put("djv", "image/vnd.djvu");
        sMimeTypeMap.put("djvu", "image/vnd.djvu");
        sMimeTypeMap.put("dmg", "application/octet-stream");
        sMimeTypeMap.put("dms", "application/octet-stream");
        sMimeTypeMap.put("doc", "application/msword");
        sMimeTypeMap.put("dot", "application/msword");
        sMimeTypeMap.put("dsc", "text/prs.lines.tag");
        sMimeTypeMap.put("dtd", "application/xml-dtd");
        sMimeTypeMap.put("dts", "audio/vnd.dts");
        sMimeTypeMap.put("dtshd", "audio/vnd.dts.hd");
        sMimeTypeMap.put("dv", "video/x-dv");
        sMimeTypeMap.put("dvi", "application/x-dvi");
        sMimeTypeMap.put("dwg", "image/vnd.dwg");
        sMimeTypeMap.put("dxf", "image/vnd.dxf");
        sMimeTypeMap.put("ecelp4800", "audio/vnd.nuera.ecelp4800");
        sMimeTypeMap.put("ecelp7470", "audio/vnd.nuera.ecelp7470");
        sMimeTypeMap.put("ecelp9600", "audio/vnd.nuera.ecelp9600");
        sMimeTypeMap.put("ecma", "application/ecmascript");
        // "eml" and "mime" give message/rfc822, for which isMessage and isRfc822Message both
        // return true once the string is parsed.
        sMimeTypeMap.put("eml", "message/rfc822");
        sMimeTypeMap.put("eps", "application/postscript");
        sMimeTypeMap.put("etx", "text/x-setext");
        sMimeTypeMap.put("f", "text/x-fortran");
        sMimeTypeMap.put("f77", "text/x-fortran");
        sMimeTypeMap.put("f90", "text/x-fortran");
        sMimeTypeMap.put("fli", "video/x-fli");
        sMimeTypeMap.put("flx", "text/vnd.fmi.flexstor");
        sMimeTypeMap.put("fly", "text/vnd.fly");
        sMimeTypeMap.put("for", "text/x-fortran");
        sMimeTypeMap.put("fpx", "image/vnd.fpx");
        sMimeTypeMap.put("fst", "image/vnd.fst");
        sMimeTypeMap.put("fvt", "video/vnd.fvt");
        sMimeTypeMap.put("g3", "image/g3fax");
        sMimeTypeMap.put("gcd", "text/x-pcs-gcd");
        sMimeTypeMap.put("gif", "image/gif");
        sMimeTypeMap.put("gtar", "application/x-gtar");
        sMimeTypeMap.put("gz", "application/x-gzip");
        sMimeTypeMap.put("h", "text/x-chdr");
        sMimeTypeMap.put("h++", "text/x-c++hdr");
        sMimeTypeMap.put("h261", "video/h261");
        sMimeTypeMap.put("h263", "video/h263");
        sMimeTypeMap.put("h264", "video/h264");
        sMimeTypeMap.put("hh", "text/x-c++hdr");
        sMimeTypeMap.put("hpp", "text/x-c++hdr");
        sMimeTypeMap.put("hs", "text/x-haskell");
        sMimeTypeMap.put("htc", "text/x-component");
        sMimeTypeMap.put("htm", "text/html");
        sMimeTypeMap.put("html", "text/html");
        sMimeTypeMap.put("hxx", "text/x-c++hdr");
        sMimeTypeMap.put("icc", "application/vnd.iccprofile");
        sMimeTypeMap.put("icm", "application/vnd.iccprofile");
        sMimeTypeMap.put("ico", "image/x-icon");
        sMimeTypeMap.put("ics", "text/calendar");
        sMimeTypeMap.put("icz", "text/calendar");
        sMimeTypeMap.put("ief", "image/ief");
        sMimeTypeMap.put("ifb", "text/calendar");
        sMimeTypeMap.put("jad", "text/vnd.sun.j2me.app-descriptor");
        sMimeTypeMap.put("java", "text/x-java");
        sMimeTypeMap.put("jng", "image/x-jng");
        sMimeTypeMap.put("jp2", "image/jp2");
        sMimeTypeMap.put("jpe", "image/jpeg");
        sMimeTypeMap.put("jpeg", "image/jpeg");
        sMimeTypeMap.put("jpg", "image/jpeg");
        sMimeTypeMap.put("jpgm", "video/jpm");
        sMimeTypeMap.put("jpm", "video/jpm");
        sMimeTypeMap.put("jpgv", "video/jpeg");
        sMimeTypeMap.put("js", "text/javascript");
        sMimeTypeMap.put("json", "text/json");
        sMimeTypeMap.put("kar", "audio/midi");
        sMimeTypeMap.put("kml", "application/vnd.google-earth.kml+xml");
        sMimeTypeMap.put("kmz", "application/vnd.google-earth.kmz");
        sMimeTypeMap.put("lha", "application/octet-stream");
        sMimeTypeMap.put("lhs", "text/x-literate-haskell");
        sMimeTypeMap.put("log", "text/plain");
        sMimeTypeMap.put("ltx", "text/x-tex");
        sMimeTypeMap.put("lvp", "audio/vnd.lucent.voice");
        sMimeTypeMap.put("lzh", "application/octet-stream");
        sMimeTypeMap.put("m1v", "video/mpeg");
        sMimeTypeMap.put("m3u", "audio/x-mpegurl");
        sMimeTypeMap.put("m4u", "video/vnd.mpegurl");
        sMimeTypeMap.put("mac", "image/x-macpaint");
        sMimeTypeMap.put("man", "text/troff");
        sMimeTypeMap.put("mdb", "application/x-msaccess");
        sMimeTypeMap.put("mid", "audio/midi");
        sMimeTypeMap.put("midi", "audio/midi");
        sMimeTypeMap.put("mime", "message/rfc822");
        sMimeTypeMap.put("mj2", "video/mj2");
        sMimeTypeMap.put("mjp2", "video/mj2");
        sMimeTypeMap.put("mml", "text/mathml");
        sMimeTypeMap.put("mmr", "image/vnd.fujixerox.edmics-mmr");
        sMimeTypeMap.put("mng", "video/x-mng");
        sMimeTypeMap.put("mny", "application/x-msmoney");
        sMimeTypeMap.put("moc", "text/x-moc");
        sMimeTypeMap.put("mov", "video/quicktime");
        sMimeTypeMap.put("movie", "video/x-sgi-movie");
        sMimeTypeMap.put("mp2", "audio/mpeg");
        sMimeTypeMap.put("mp2a", "audio/mpeg");
        sMimeTypeMap.put("mpga", "audio/mpeg");
        sMimeTypeMap.put("mp3", "audio/mpeg");
        sMimeTypeMap.put("mp4", "video/mp4");
        sMimeTypeMap.put("mp4a", "audio/mp4");
        sMimeTypeMap.put("mp4v", "video/mp4");
        sMimeTypeMap.put("mpe", "video/mpeg");
        sMimeTypeMap.put("mpeg", "video/mpeg");
        sMimeTypeMap.put("mpg", "video/mpeg");
        sMimeTypeMap.put("mpg4", "video/mp4");
        sMimeTypeMap.put("mpp", "application/vnd.ms-project");
        sMimeTypeMap.put("mpt", "application/vnd.ms-project");
        sMimeTypeMap.put("mvb", "application/x-msmediaview");
        sMimeTypeMap.put("mxu", "video/vnd.mpegurl");
        sMimeTypeMap.put("npx", "image/vnd.net-fpx");
        sMimeTypeMap.put("oda", "application/oda");
        sMimeTypeMap.put("odc", "application/vnd.oasis.opendocument.chart");
        sMimeTypeMap.put("odf", "application/vnd.oasis.opendocument.formula");
        sMimeTypeMap.put("odg", "application/vnd.oasis.opendocument.graphics");
        sMimeTypeMap.put("odi", "application/vnd.oasis.opendocument.image");
        sMimeTypeMap.put("odp", "application/vnd.oasis.opendocument.presentation");
        sMimeTypeMap.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
        sMimeTypeMap.put("odt", "application/vnd.oasis.opendocument.text");
        sMimeTypeMap.put("oga", "audio/ogg");
        sMimeTypeMap.put("ogg", "audio/ogg");
        sMimeTypeMap.put("ogv", "video/ogg");
        sMimeTypeMap.put("ogx", "application/ogg");
        sMimeTypeMap.put("otc", "application/vnd.oasis.opendocument.chart-template");
        sMimeTypeMap.put("otf", "application/vnd.oasis.opendocument.formula-template");
        sMimeTypeMap.put("otg", "application/vnd.oasis.opendocument.graphics-template");
        sMimeTypeMap.put("oth", "application/vnd.oasis.opendocument.text-web");
        sMimeTypeMap.put("oti", "application/vnd.oasis.opendocument.image-template");
        sMimeTypeMap.put("otm", "application/vnd.oasis.opendocument.text-master");
        sMimeTypeMap.put("otp", "application/vnd.oasis.opendocument.presentation-template");
        sMimeTypeMap.put("ots", "application/vnd.oasis.opendocument.spreadsheet-template");
        sMimeTypeMap.put("ott", "application/vnd.oasis.opendocument.text-template");
        sMimeTypeMap.put("oxt", "application/vnd.openofficeorg.extension");
        sMimeTypeMap.put("p", "text/x-pascal");
        sMimeTypeMap.put("pas", "text/x-pascal");
        sMimeTypeMap.put("pbm", "image/x-portable-bitmap");
        sMimeTypeMap.put("pct", "image/x-pict");
        sMimeTypeMap.put("pcx", "image/x-pcx");
        sMimeTypeMap.put("pdf", "application/pdf");
        sMimeTypeMap.put("pgm", "image/x-portable-graymap");
        sMimeTypeMap.put("pgp", "application/pgp-encrypted");
        sMimeTypeMap.put("phps", "text/text");
        sMimeTypeMap.put("pic", "image/x-pict");
        sMimeTypeMap.put("pict", "image/pict");
        sMimeTypeMap.put("pl", "application/x-perl");
        sMimeTypeMap.put("png", "image/png");
        sMimeTypeMap.put("pnm", "image/x-portable-anymap");
        sMimeTypeMap.put("pnt", "image/x-macpaint");
        sMimeTypeMap.put("pntg", "image/x-macpaint");
        sMimeTypeMap.put("pot", "text/plain");
        sMimeTypeMap.put("ppm", "image/x-portable-pixmap");
        sMimeTypeMap.put("pps", "application/vnd.ms-powerpoint");
        sMimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
        sMimeTypeMap.put("ps", "application/postscript");
        sMimeTypeMap.put("psd", "image/vnd.adobe.photoshop");
        sMimeTypeMap.put("pya", "audio/vnd.ms-playready.media.pya");
        sMimeTypeMap.put("pyv", "video/vnd.ms-playready.media.pyv");
        sMimeTypeMap.put("qt", "video/quicktime");
        sMimeTypeMap.put("qti", "image/x-quicktime");
        sMimeTypeMap.put("qtif", "image/x-quicktime");
        sMimeTypeMap.put("ra", "audio/x-pn-realaudio");
        sMimeTypeMap.put("ram", "audio/x-pn-realaudio");
        sMimeTypeMap.put("rar", "application/x-rar-compressed");
        sMimeTypeMap.put("ras", "image/x-cmu-raster");
        sMimeTypeMap.put("rdf", "application/rdf+xml");
        sMimeTypeMap.put("rgb", "image/x-rgb");
        sMimeTypeMap.put("rlc", "image/vnd.fujixerox.edmics-rlc");
        sMimeTypeMap.put("rmi", "audio/midi");
        sMimeTypeMap.put("rmp", "audio/x-pn-realaudio-plugin");
        sMimeTypeMap.put("roff", "text/troff");
        sMimeTypeMap.put("rpm", "audio/x-pn-realaudio-plugin");
        sMimeTypeMap.put("rsd", "application/rsd+xml");
        sMimeTypeMap.put("rss", "application/rss+xml");
        sMimeTypeMap.put("rtf", "text/rtf");
        sMimeTypeMap.put("rtx", "text/richtext");
        sMimeTypeMap.put("s", "text/x-asm");
        sMimeTypeMap.put("sbml", "application/sbml+xml");
        sMimeTypeMap.put("sgm", "text/sgml");
        sMimeTypeMap.put("sgml", "text/sgml");
        sMimeTypeMap.put("sh", "application/x-sh");
        sMimeTypeMap.put("shar", "application/x-shar");
        sMimeTypeMap.put("shf", "application/shf+xml");
        sMimeTypeMap.put("sig", "application/pgp-signature");
        sMimeTypeMap.put("sit", "application/x-stuffit");
        sMimeTypeMap.put("sitx", "application/x-stuffitx");
        sMimeTypeMap.put("smi", "application/smil+xml");
        sMimeTypeMap.put("smil", "application/smil+xml");
        sMimeTypeMap.put("snd", "audio/basic");
        sMimeTypeMap.put("spot", "text/vnd.in3d.spot");
        sMimeTypeMap.put("spx", "audio/ogg");
        sMimeTypeMap.put("ssml", "application/ssml+xml");
        sMimeTypeMap.put("sty", "text/x-tex");
        sMimeTypeMap.put("svg", "image/svg+xml");
        sMimeTypeMap.put("svgz", "image/svg+xml");
        sMimeTypeMap.put("swf", "application/x-shockwave-flash");
        sMimeTypeMap.put("t", "text/troff");
        sMimeTypeMap.put("tar", "application/x-tar");
        sMimeTypeMap.put("tcl", "text/x-tcl");
        sMimeTypeMap.put("tex", "text/x-tex");
        sMimeTypeMap.put("text", "text/plain");
        sMimeTypeMap.put("tga", "image/targa");
        sMimeTypeMap.put("tgz", "application/x-gzip");
        sMimeTypeMap.put("tif", "image/tiff");
        sMimeTypeMap.put("tiff", "image/tiff");
        sMimeTypeMap.put("tmo", "application/vnd.tmobile-livetv");
        sMimeTypeMap.put("torrent", "application/x-bittorrent");
        sMimeTypeMap.put("tr", "text/troff");
        sMimeTypeMap.put("ts", "text/texmacs");
        sMimeTypeMap.put("tsv", "text/tab-separated-values");
        sMimeTypeMap.put("txt", "text/plain");
        sMimeTypeMap.put("uls", "text/iuls");
        sMimeTypeMap.put("uri", "text/uri-list");
        sMimeTypeMap.put("uris", "text/uri-list");
        sMimeTypeMap.put("urls", "text/uri-list");
        sMimeTypeMap.put("uu", "text/x-uuencode");
        // Values are stored exactly as written, so this one keeps its capital letters; a
        // ContentType built from it returns "text/x-vcard" from getContentTypeName.
        sMimeTypeMap.put("vcf", "text/x-vCard");
        sMimeTypeMap.put("vcs", "text/x-vcalendar");
        sMimeTypeMap.put("viv", "video/vnd.vivo");
        sMimeTypeMap.put("vxml", "application/voicexml+xml");
        sMimeTypeMap.put("wav", "audio/x-wav");
        sMimeTypeMap.put("wax", "audio/x-ms-wax");
        sMimeTypeMap.put("wbmp", "image/vnd.wap.wbmp");
        sMimeTypeMap.put("wm", "video/x-ms-wm");
        sMimeTypeMap.put("wma", "audio/x-ms-wma");
        sMimeTypeMap.put("wmd", "application/x-ms-wmd");
        sMimeTypeMap.put("wmf", "application/x-msmetafile");
        sMimeTypeMap.put("wml", "text/vnd.wap.wml");
        sMimeTypeMap.put("wmlc", "application/vnd.wap.wmlc");
        sMimeTypeMap.put("wmls", "text/vnd.wap.wmlscript");
        sMimeTypeMap.put("wmlsc", "application/vnd.wap.wmlscriptc");
        sMimeTypeMap.put("wmv", "video/x-ms-wmv");
        sMimeTypeMap.put("wmx", "video/x-ms-wmx");
        sMimeTypeMap.put("wmz", "application/x-ms-wmz");
        sMimeTypeMap.put("wpd", "application/vnd.wordperfect");
        sMimeTypeMap.put("wpl", "application/vnd.ms-wpl");
        sMimeTypeMap.put("wps", "application/vnd.ms-works");
        sMimeTypeMap.put("wri", "application/x-mswrite");
        sMimeTypeMap.put("wsdl", "application/wsdl+xml");
        sMimeTypeMap.put("wspolicy", "application/wspolicy+xml");
        sMimeTypeMap.put("wvx", "video/x-ms-wvx");
        sMimeTypeMap.put("xbm", "image/x-xbitmap");
        sMimeTypeMap.put("xht", "application/xhtml+xml");
        sMimeTypeMap.put("xhtml", "application/xhtml+xml");
        sMimeTypeMap.put("xif", "image/vnd.xiff");
        sMimeTypeMap.put("xla", "application/vnd.ms-excel");
        sMimeTypeMap.put("xlc", "application/vnd.ms-excel");
        sMimeTypeMap.put("xlm", "application/vnd.ms-excel");
        sMimeTypeMap.put("xls", "application/vnd.ms-excel");
        sMimeTypeMap.put("xml", "application/xml");
        sMimeTypeMap.put("xop", "application/xop+xml");
        sMimeTypeMap.put("xpm", "image/x-xpixmap");
        sMimeTypeMap.put("xsl", "application/xml");
        sMimeTypeMap.put("xslt", "application/xslt+xml");
        sMimeTypeMap.put("xsm", "application/vnd.syncml+xml");
        sMimeTypeMap.put("xspf", "application/xspf+xml");
        sMimeTypeMap.put("xul", "application/vnd.mozilla.xul+xml");
        sMimeTypeMap.put("xvm", "application/xv+xml");
        sMimeTypeMap.put("xvml", "application/xv+xml");
        sMimeTypeMap.put("xwd", "image/x-xwindowdump");
        sMimeTypeMap.put("zip", "application/zip");
        sMimeTypeMap.put("zmm", "application/vnd.handheld-entertainment+xml");

        // These two entries sit outside the alphabetical run above but behave like any other entry
        // in the same map.
        sMimeTypeMap.put("qcp", "audio/qcelp");
        sMimeTypeMap.put("rtttl", "audio/midi");

    }

    /**
     * Takes the text after the last '.' in the whole string and lowercases it: "Photo.JPG" gives
     * "jpg" and then image/jpeg, and "archive.tar.gz" uses only "gz" and gives application/x-gzip.
     * A dot in a directory, as in "dir.d/readme", yields the key "d/readme". fileName must not be
     * null, since lastIndexOf is called on it.
     */
    public static String getContentTypeStringByName(String fileName) {
        int st = fileName.lastIndexOf('.');
        String ext = (st == -1) ? "" : fileName.substring(st + 1).toLowerCase();
        String type = sMimeTypeMap.get(ext);
        if (type == null) {
            // Consulted only when the local table has no entry; the platform singleton returns
            // null for an extension it does not know.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        // When neither source has a type, the result is application/octet-stream, so this method
        // never returns null.
        return (type != null) ? type : "application/octet-stream";
    }

    /**
     * Parses the string above with the string constructor. Table values and the fallback all
     * contain '/', so they split into both parts: "notes.txt" gives text/plain, and isPlainText
     * then returns true.
     */
    public static ContentType getContentTypeByName(String fileName) {
        return new ContentType(getContentTypeStringByName(fileName));
    }
}
