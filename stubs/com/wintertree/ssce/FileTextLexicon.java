/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * A lexicon read from a text file (see Lexicon for the form); words added or removed are written
 * back to the file at once. A missing file reads as empty and is created by the first change.
 */
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

public class FileTextLexicon extends Lexicon implements EditableLexicon {
    private static final String CHARSET = "UTF-8";
    private final String fileName;

    public FileTextLexicon(String fileName) throws IOException {
        this.fileName = fileName;
        File file = new File(fileName);
        if (file.isFile()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    parseLine(line);
                }
            } finally {
                in.close();
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void addWord(String word) throws IOException {
        addWord(word, IGNORE_ACTION, null);
    }

    public void addWord(String word, int action, String other) throws IOException {
        put(word, action, other);
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file, true), CHARSET);
        try {
            out.write(format(word, action, other) + "\n");
        } finally {
            out.close();
        }
    }

    public void deleteWord(String word) throws IOException {
        if (!remove(word)) {
            return;
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(fileName), CHARSET);
        try {
            for (Map.Entry<String, String[]> e : entries.entrySet()) {
                out.write(format(e.getKey(), e.getValue()[0].charAt(0), e.getValue()[1]) + "\n");
            }
        } finally {
            out.close();
        }
    }
}
