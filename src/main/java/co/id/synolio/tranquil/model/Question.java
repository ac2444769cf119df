/*
 * Supplies a fixed, branching questionnaire as lists of Question rows, one list per content id.
 * initializeData(id) returns the rows for one step. The first row is the prompt, marked "Q". The
 * rows after it are either choices marked "A" or a single "E" row with empty text. The "Q" row's
 * nextContent names the id to load next, so ids 0 through 6 chain in order. Id 6 then splits into
 * five branches through its choice rows' own nextContent, and every branch ends at 99, which has
 * no case of its own.
 */
package co.id.synolio.tranquil.model;

import java.util.ArrayList;

/**
 * One row of a questionnaire step; the fields are public, so the getters and setters below are one
 * way in, not the only one.
 */
public class Question {
    public String contentType;
    public String contentText;
    /**
     * Id of the step to load after this row. It is 0 on most choice rows, where the "Q" row of the
     * same list holds the step's successor instead.
     */
    public int nextContent;

    /**
     * Leaves both strings null and nextContent 0.
     */
    public Question() {
    }

    public Question(String contentType, String contentText, int nextContent) {
        this.contentType = contentType;
        this.contentText = contentText;
        this.nextContent = nextContent;
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentType() {
        return contentType;
    }

    public int getNextContent() {
        return nextContent;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setNextContent(int nextContent) {
        this.nextContent = nextContent;
    }

    /**
     * Builds a new list on every call, so a caller can change it without touching later results.
     * The list is ordered: for every known id, index 0 is the "Q" prompt, so choices start at
     * index 1. An id with no case, such as 99 or any negative value, falls through the switch and
     * yields an empty list rather than null.
     */
    public static ArrayList<Question> initializeData(int contentId) {
        ArrayList<Question> question = new ArrayList<>();
        // Worked path: picking "Musik" at step 6 leads to 15, whose prompt points to 16. Step 16
        // holds a single "E" row, and its prompt points to 99, which returns an empty list.
        switch (contentId) {
            // Steps 0 to 5 offer fixed choices whose nextContent is 0, so the next step comes only
            // from the prompt row: 0, 1, 2, 3, 4, 5, then 6.
            case 0:
                question.add(new Question("Q", "Pilih jenis kelamin kamu?", 1));
                question.add(new Question("A", "Laki-Laki", 0));
                question.add(new Question("A", "Perempuan", 0));
                break;
            case 1:
                question.add(new Question("Q", "Di mana kamu berada saat ini?", 2));
                question.add(new Question("A", "Surabaya", 0));
                question.add(new Question("A", "Jakarta", 0));
                question.add(new Question("A", "Yogyakarta", 0));
                question.add(new Question("A", "Bandung", 0));
                question.add(new Question("A", "Semarang", 0));
                question.add(new Question("A", "Malang", 0));
                question.add(new Question("A", "Kota Lain", 0));
                break;
            case 2:
                question.add(new Question("Q", "Apa makanan favorit kamu?", 3));
                question.add(new Question("A", "Indonesian Food", 0));
                question.add(new Question("A", "Western Food", 0));
                question.add(new Question("A", "Italian Food", 0));
                question.add(new Question("A", "Chinese Food", 0));
                question.add(new Question("A", "Japanese Food", 0));
                question.add(new Question("A", "Indian Food", 0));
                break;
            case 3:
                question.add(new Question("Q", "Apa minuman favorit kamu?", 4));
                question.add(new Question("A", "Kopi", 0));
                question.add(new Question("A", "Teh", 0));
                question.add(new Question("A", "Soda", 0));
                question.add(new Question("A", "Jus", 0));
                question.add(new Question("A", "Air Putih", 0));
                break;
            case 4:
                question.add(new Question("Q", "Apa dessert favorit kamu?", 5));
                question.add(new Question("A", "Ice Cream", 0));
                question.add(new Question("A", "Pancake", 0));
                question.add(new Question("A", "Cheesecake", 0));
                question.add(new Question("A", "Frozen Yoghurt", 0));
                question.add(new Question("A", "Macaroon", 0));
                question.add(new Question("A", "Waffle", 0));
                break;
            case 5:
                question.add(new Question("Q", "Kendaraan apa yang kamu gunakan sehari-hari?", 6));
                question.add(new Question("A", "Ride Service (GO-JEK, Grab, Uber)", 0));
                question.add(new Question("A", "Mobil", 0));
                question.add(new Question("A", "Sepeda Motor", 0));
                question.add(new Question("A", "Sepeda", 0));
                question.add(new Question("A", "Jalan Kaki", 0));
                break;
            case 6:
                // The prompt here points to 99, but each choice carries its own target: 7, 9, 11,
                // 13 or 15. Each target is the first of a two-step branch that ends at 99.
                question.add(new Question("Q", "Apa hobi kamu saat ini?", 99));
                question.add(new Question("A", "Nonton Film", 7));
                question.add(new Question("A", "Baca Buku", 9));
                question.add(new Question("A", "Travelling", 11));
                question.add(new Question("A", "Olahraga", 13));
                question.add(new Question("A", "Musik", 15));
                break;
            case 7:
                question.add(new Question("Q", "Film bergenre apakah yang sering kamu tonton?", 8));
                question.add(new Question("A", "Action", 0));
                question.add(new Question("A", "Adventure", 0));
                question.add(new Question("A", "Romance", 0));
                question.add(new Question("A", "Comedy", 0));
                question.add(new Question("A", "Sci-Fi", 0));
                question.add(new Question("A", "Drama", 0));
                question.add(new Question("A", "Thriller", 0));
                question.add(new Question("A", "Horror", 0));
                break;
            case 8:
                question.add(new Question("Q", "Apa nama film favorit kamu?", 99));
                // An "E" row carries empty text and nextContent 0. Here and in steps 10, 11, 14
                // and 16 it is the only row after the prompt, in place of a list of choices.
                question.add(new Question("E", "", 0));
                break;
            case 9:
                question.add(new Question("Q", "Buku bergenre apakah yang sering kamu baca?", 10));
                question.add(new Question("A", "Romance", 0));
                question.add(new Question("A", "Comedy", 0));
                question.add(new Question("A", "Drama", 0));
                question.add(new Question("A", "Poetry", 0));
                question.add(new Question("A", "Adventure", 0));
                question.add(new Question("A", "Horror", 0));
                question.add(new Question("A", "Sci-Fi", 0));
                question.add(new Question("A", "Crime", 0));
                question.add(new Question("A", "History", 0));
                question.add(new Question("A", "Biography", 0));
                break;
            case 10:
                question.add(new Question("Q", "Apa judul buku favorit kamu?", 99));
                question.add(new Question("E", "", 0));
                break;
            case 11:
                // Unlike the other branches, this one puts the "E" step first and the choice step
                // second.
                question.add(new Question("Q", "Apa nama destinasi travel yang ingin kamu kunjungi?", 12));
                question.add(new Question("E", "", 0));
                break;
            case 12:
                // Its choices repeat the five texts of step 5, built as new objects rather than
                // shared.
                question.add(new Question("Q", "Alat transportasi apa yang kamu gunakan untuk menuju ke tempat tersebut?", 99));
                question.add(new Question("A", "Ride Service (GO-JEK, Grab, Uber)", 0));
                question.add(new Question("A", "Mobil", 0));
                question.add(new Question("A", "Sepeda Motor", 0));
                question.add(new Question("A", "Sepeda", 0));
                question.add(new Question("A", "Jalan Kaki", 0));
                break;
            case 13:
                question.add(new Question("Q", "Olahraga apa yang sedang kamu gemari sekarang?", 14));
                question.add(new Question("A", "Kardio", 0));
                question.add(new Question("A", "Sepak Bola", 0));
                question.add(new Question("A", "Basket", 0));
                question.add(new Question("A", "Badminton", 0));
                question.add(new Question("A", "Tenis", 0));
                question.add(new Question("A", "Renang", 0));
                question.add(new Question("A", "Golf", 0));
                break;
            case 14:
                question.add(new Question("Q", "Berapa kali dalam seminggu kamu berolahraga?", 99));
                question.add(new Question("E", "", 0));
                break;
            case 15:
                question.add(new Question("Q", "Genre musik apa yang kamu sukai?", 16));
                question.add(new Question("A", "Klasik", 0));
                question.add(new Question("A", "Hip-Hop", 0));
                question.add(new Question("A", "Pop", 0));
                question.add(new Question("A", "Rock", 0));
                question.add(new Question("A", "Heavy Metal", 0));
                question.add(new Question("A", "Jazz", 0));
                question.add(new Question("A", "Country", 0));
                break;
            case 16:
                question.add(new Question("Q", "Apa judul lagu favorit kamu?", 99));
                question.add(new Question("E", "", 0));
                break;
        }
        return question;
    }
}
