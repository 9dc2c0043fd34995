/*
 * Keeps string preferences in a Properties file under the user data directory and rewrites the
 * whole file after every change. Besides plain key-value pairs, it keeps a per-key history of
 * recent values. The newest value sits under the key itself and older ones under key.1, key.2 and
 * so on. pushValue shifts this chain down, removeFromList compacts it and getNextValue walks it.
 */
package com.gallarel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PreferenceStore {
    
    private Properties properties = new Properties();
    private File file;
    
    public PreferenceStore( String fn ){
        
        try {
        this.file = new File( FileUtil.getUserDataDir(), fn );
        
        FileInputStream fis = new FileInputStream( this.file  );
        this.properties.load( fis );
        fis.close();
        }
        catch( FileNotFoundException fex ){
            
            // A missing file is created by writing out the empty properties.
            this.save();
        }
        catch( IOException ioex ){
            
            System.err.println( ioex.toString() );
            ioex.printStackTrace();
        }
    }
    
    public final void setValue( String key, String value ){
        
        // Null or empty values are dropped silently, so removeValue is the only way to clear a
        // key.
        if( value == null || value.length() == 0 ) return;
        
        this.properties.setProperty( key, value );
        this.save();
    }
        
    public final String getValue2( String key ){
        
        return this.properties.getProperty( key );
    }
    
    public final void removeValue( String key ){
        
        this.properties.remove( key );
        this.save();
    }
        
    private void save(){
        
        try{
            
            FileOutputStream fos = new FileOutputStream( this.file  );
            this.properties.store(fos, null);
            fos.close();
        }
        catch( IOException ioex ){
            
            System.err.println( ioex.toString() );
            ioex.printStackTrace();
        }
    }
    
    public final void pushValue( String key, String value ){
        
        String oldVal = properties.getProperty(key);
        // With key=B and key.1=A, pushing C gives key=C, key.1=B and key.2=A. Pushing a value
        // equal to the current one, ignoring case, only rewrites the key.
        if ((oldVal != null) && !oldVal.equalsIgnoreCase(value)) {

            shiftHistory( key, oldVal, value, 1 );
            this.setValue( key, value );
        }
        else {
            
            this.setValue( key, value );
        }
    }
    
    private void shiftHistory( String key, String keyValue, String value, int index ){
        
        // Indexes 1 to 8 are kept, so together with the key itself the history holds 9 values.
        // When the chain is full, the value at key.8 is dropped.
        if ( index >= 9 ) {
            return; //Only keep last 9 values.
        }
        
        String realkey = key + '.' + index;
        String oldVal = getValue2(realkey );
        // Shifting stops at a slot equal to the new value and overwrites it, so a repeat moves to
        // the front: C, B, A becomes B, C, A when B is pushed.
        if ((oldVal != null) && !oldVal.equalsIgnoreCase(value)) {
            shiftHistory(key, oldVal, value, ++index);
            setValue(realkey, keyValue);
        }
        else {
            setValue(realkey, keyValue);
        }
    }
    
    public final void removeFromList( String key, String value ){
        
        String oldVal = getValue2(key);
        
        if( oldVal == null || value == null ) return;
        
        int index = 1;
        String realkey = key;
        List al = new ArrayList();
        
        
        while( oldVal != null ){
            
            if( ! oldVal.equalsIgnoreCase( value ) ){
                
                al.add( oldVal );
            }
            
            properties.remove( realkey );
            
            //increment the counter & calc next key value
            realkey = key + ".";
            realkey = realkey + index++;
            
            oldVal = getValue2( realkey );
        }
        
        realkey = key;
        // Rewrites the kept values without gaps. With key=A, key.1=B and key.2=C, removing B gives
        // key=A and key.1=C.
        for( int i = 0; i < al.size(); i++ ){
            
            oldVal = (String)al.get(i);
            this.properties.setProperty( realkey, oldVal );
            
            realkey = key + "." + (i+1);
        }
        
        this.save();
    }
    
    public final String getNextValue( String key, String currentValue ){
        
        String curVal = getValue2(key);
        
        if( curVal == null || currentValue == null ) return curVal;
        
        String realkey = key + ".";
        realkey = realkey + "1";
        
        //check key + .1
        int index = 2;
        String nextVal = getValue2(realkey);
        
        // For the history A, B, C: a currentValue of B returns C, and C returns null because key.3
        // is absent. A value not in the list also returns null.
        while( nextVal != null && ! curVal.equalsIgnoreCase( currentValue ) ){
            
            curVal = nextVal;
            nextVal = getValue2( key + "." + index++ );
        }
        
        return nextVal;
    }
    
    public final void setList( String key, String[] vals ){
        
        // vals must hold at least one element, because an empty array throws
        // ArrayIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer(  vals[0] );
        
        for( int i = 1; i < vals.length; i++ ){
            
            sb.append( ',' );
            sb.append( vals[i] );
        }
        
        this.setValue( key, sb.toString() );
    }
    
    public final String[] getList( String key ){
        
        return UiUtils.splitList( this.getValue2(key) );
    }
}
