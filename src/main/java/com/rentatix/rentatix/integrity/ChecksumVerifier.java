package com.rentatix.rentatix.integrity;

import android.content.Context;
import android.content.res.Resources.NotFoundException;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * Verifies strings, colors, file checksums and file sizes against the expected values in
 * R.raw.rentatix_checksums.
 */
public final class ChecksumVerifier
{
    /**
     * Each line is a name of letters, digits, underscore, slash, dot or dash, then a pipe, then at
     * least two digits.
     */
    private static final Pattern LINE_PATTERN = Pattern
            .compile( "([a-zA-Z0-9\\_/\\.-]+)\\|([0-9]{2,})" );

    private final Context context;
    private final TagLogger logger = new TagLogger( "chksum" );
    /**
     * One Adler32 instance is shared and reset by each checksum call, so this class is not safe
     * for concurrent use.
     */
    private final Checksum checksum = new Adler32();

    private int fileChecksumCount = 0;
    private int stringChecksumCount = 0;
    private int colorCount = 0;
    private int fileSizeCount = 0;

    private Class< ? > stringClass = null;
    private Class< ? > colorClass = null;

    public ChecksumVerifier( final Context c )
    {
        context = c;
    }

    /**
     * Checks the strings, colors, files and file sizes listed in R.raw.rentatix_checksums.
     *
     * @return true if everything matched, otherwise false
     */
    public final boolean verify()
    {
        try
        {
            final String packageName = context.getPackageName();
            // The R classes are looked up from the runtime package name, so a changed package name
            // makes verification fail.
            stringClass = Class.forName( packageName + ".R$string" );
        }
        catch ( final ClassNotFoundException e )
        {
            return false;
        }

        try
        {
            final String packageName = context.getPackageName();
            colorClass = Class.forName( packageName + ".R$color" );
        }
        catch ( final ClassNotFoundException e )
        {
            return false;
        }

        final boolean success = verifyTable( R.raw.rentatix_checksums );

        return success;
    }

    /**
     * Check a single table from the file, reading all the expected checksums and then verifying them
     * with the checksums of the specified resource type.
     *
     * @param resId
     *            The file table to read.
     * @return true if all the checksums were successfully verified or false if there was an error or
     *         checksum mismatch.
     */
    private boolean verifyTable( final int resId )
    {

        String line = null;
        final InputStream is = context.getResources().openRawResource( resId );
        final DataInputStream dis = new DataInputStream( is );
        final BufferedReader rdr = new BufferedReader( new InputStreamReader( dis ) );
        // Header slots 0 to 4 hold line counts per section after decoding; slot 5 holds the
        // decoding key.
        final int[] tableHeader = new int[ 7 ];

        // Initial key for decoding the lines
        tableHeader[ 5 ] = 1655291257;
        int typeIndex = 0;
        int lineIndex = 0;
        // The first six lines form the header section.
        int sectionEnd = 6;

        try
        {
            while ( ( line = rdr.readLine() ) != null )
            {
                final Matcher m = LINE_PATTERN.matcher( line );
                if ( !m.matches() )
                {
                    return false;
                }
                final String name = m.group( 1 );
                final String encodedHash = m.group( 2 );

                // Decode the hashes according to the table header
                final long key = tableHeader[ 5 ];
                // Each hash is encoded with a rotation amount, followed by the rotated hash.
                // Extract the rotation, and then reverse.
                final long hash;
                // The first digit is the rotation, from 1 to 9; the rest is the rotated 32-bit
                // value.
                final int rotAmt = Integer.parseInt( encodedHash.substring( 0, 1 ) );
                if ( rotAmt == 0 )
                {
                    throw new InvalidAlgorithmParameterException( "Read invalid shift value of 0" );
                }
                // Rotates the low 32 bits left by rotAmt. For example, rotating 1 left by 1 gives
                // 2.
                hash =
                        ( Long.parseLong( encodedHash.substring( 1 ) ) << rotAmt & 0xFFFFFFFFL ) |
                        ( Long.parseLong( encodedHash.substring( 1 ) ) >>> 32 - rotAmt );
                final long decoded = hash ^ key;

                if ( typeIndex == 0 )
                {
                    // Still in the header: fold the decoded value into it
                    tableHeader[ lineIndex ] = tableHeader[ lineIndex ] ^ ( (int)decoded );
                }
                else
                {
                    // Entering actual checksum compares
                    long hash2 = 0;
                    switch ( typeIndex )
                    {
                        case 1: // strings
                            hash2 = stringChecksum( name );
                            break;
                        case 2: // colors
                            hash2 = colorValue( name );
                            break;
                        case 3: // files
                            hash2 = fileChecksum( name );
                            break;
                        case 4: // file sizes
                            hash2 = fileSize( name );
                            break;
                        default:
                            break;
                    }

                    // A lookup that fails returns -1, which never equals a decoded value, so a
                    // missing resource fails verification.
                    if ( !( decoded == hash2 ) )
                    {
                        return false;
                    }
                }

                // When a section ends, its length comes from the header slot for the next type,
                // e.g. a count of 3 at slot 1 ends strings three lines later.
                if ( ++lineIndex == sectionEnd )
                {
                    sectionEnd = tableHeader[ ++typeIndex ] + lineIndex;
                }
            }

        }
        catch ( final IOException e )
        {
            return false;
        }
        catch ( final InvalidAlgorithmParameterException e )
        {
            return false;
        }
        finally
        {
            try
            {
                rdr.close();
            }
            catch ( final IOException e )
            {
            }
        }

        // The total must equal the six header lines plus the count in slot 0, so a truncated or
        // padded file fails.
        final int expected = tableHeader[ 0 ] + 6;
        if ( lineIndex != expected )
        {
            return false;
        }

        return true;
    }

    /**
     * Retrieves the checksum of the file at path.
     *
     * @param path
     *            the path to the file.
     * @return The checksum as a long.
     */
    public final long fileChecksum( final String path )
    {
        fileChecksumCount++;
        checksum.reset();

        // Files are read through the class loader, so paths are relative to the classpath rather
        // than the file system.
        final InputStream is = context.getClassLoader().getResourceAsStream( path );
        final byte[] buf = new byte[ 1024 ];

        int bytesRead;
        if ( is == null )
        {
            // A missing file gives -1 rather than an exception. The stream is not closed on any
            // path.
            return -1;
        }

        try
        {
            while ( ( bytesRead = is.read( buf ) ) > 0 )
            {
                checksum.update( buf, 0, bytesRead );
            }
        }
        catch ( final IOException e )
        {
            return -1;
        }

        return checksum.getValue();
    }

    private long fileSize( final String path )
    {
        fileSizeCount++;
        final InputStream is = context.getClassLoader().getResourceAsStream( path );
        final byte[] buf = new byte[ 1024 ];

        int size = 0;
        int bytesRead;
        if ( is == null )
        {
            return -1;
        }

        try
        {
            while ( ( bytesRead = is.read( buf ) ) > 0 )
            {
                // An int total means sizes over Integer.MAX_VALUE bytes would overflow.
                size += bytesRead;
            }
        }
        catch ( final IOException e )
        {
            return -1;
        }

        return size;
    }

    /**
     * Retrieves the checksum of the specified string. The string is specified by a path to the value
     * in the R.string tree.
     *
     * @param path
     *            the path to the element in R.string (ex. "app_name")
     * @return The checksum of the string
     *
     */
    private long stringChecksum( final String path )
    {
        stringChecksumCount++;
        checksum.reset();

        final String value;
        final int resId;

        try
        {
            resId = readStaticIntField( path, stringClass );
        }
        catch ( final NoSuchFieldException e )
        {
            return -1;
        }

        try
        {
            value = context.getResources().getString( resId );
        }
        catch ( final NotFoundException e )
        {
            return -1;
        }

        // Newlines are escaped to a literal backslash-n before hashing, so expected values must be
        // computed over escaped text.
        final String escapedValue = value.replace( "\n", "\\n" );
        byte[] data;
        try
        {
            data = escapedValue.getBytes( "UTF8" );
        }
        catch ( final UnsupportedEncodingException e )
        {
            return -1;
        }

        checksum.update( data, 0, data.length );

        return checksum.getValue();
    }

    private long colorValue( final String path )
    {
        colorCount++;
        final int value;
        final int resId;

        try
        {
            resId = readStaticIntField( path, colorClass );
        }
        catch ( final NoSuchFieldException e )
        {
            return -1;
        }

        try
        {
            value = context.getResources().getColor( resId );
        }
        catch ( final NotFoundException e )
        {
            return -1;
        }
        // Converting through hex yields the unsigned 32-bit color, e.g. opaque white gives
        // 4294967295 rather than -1.
        return Long.parseLong( Integer.toHexString( value ), 16 );
    }

    /**
     * Reads the static int field with the given name from the given R class.
     */
    private int readStaticIntField( final String name, final Class< ? > ofClass )
            throws NoSuchFieldException
    {
        final Field field;
        try
        {
            // Only fields declared on the given R class itself are found.
            field = ofClass.getDeclaredField( name );
        }
        catch ( final SecurityException e )
        {
            // A security failure is reported as a missing field, so callers handle one exception
            // type.
            throw new NoSuchFieldException();
        }
        catch ( final NoSuchFieldException e )
        {
            throw e;
        }

        try
        {
            return field.getInt( ofClass );
        }
        catch ( final IllegalArgumentException e )
        {
            throw new NoSuchFieldException();
        }
        catch ( final IllegalAccessException e )
        {
            throw new NoSuchFieldException();
        }
    }
}
