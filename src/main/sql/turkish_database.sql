-- The bundled lessons database. The build runs this script with sqlite3 into
-- target/assets/turkish_database.db, which ZipDataBaseHelper copies on the first start.
-- Keep App_Information.version_number equal to ZipDataBaseHelper.DATABASE_VERSION.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE App_Information (version_number INTEGER NOT NULL);
INSERT INTO App_Information VALUES (2);

-- Lessons of each section: the title shown and the sentence table it opens
CREATE TABLE A1_A_Archive (titles TEXT, sections TEXT);
INSERT INTO A1_A_Archive VALUES ('Selamlaşma - التحيات', 'A1_A_01'), ('Tanışma - التعارف', 'A1_A_02');
CREATE TABLE A2_A_Archive (titles TEXT, sections TEXT);
INSERT INTO A2_A_Archive VALUES ('Alışveriş - التسوق', 'A2_A_06'), ('Restoranda - في المطعم', 'A2_A_07');
CREATE TABLE B1_A_Archive (titles TEXT, sections TEXT);
INSERT INTO B1_A_Archive VALUES ('Seyahat - السفر', 'B1_A_01'), ('Sağlık - الصحة', 'B1_A_02');
CREATE TABLE B2_A_Archive (titles TEXT, sections TEXT);
INSERT INTO B2_A_Archive VALUES ('İş hayatı - الحياة المهنية', 'B2_A_01'), ('Fikirler - الآراء', 'B2_A_02');
CREATE TABLE C1_A_Archive (titles TEXT, sections TEXT);
INSERT INTO C1_A_Archive VALUES ('Haberler - الأخبار', 'C1_A_01'), ('Çevre - البيئة', 'C1_A_02');
CREATE TABLE C2_A_Archive (titles TEXT, sections TEXT);
INSERT INTO C2_A_Archive VALUES ('Atasözleri - الأمثال', 'C2_A_01'), ('Deyimler - التعابير', 'C2_A_02');
CREATE TABLE Q_Archive (titles TEXT, sections TEXT);
INSERT INTO Q_Archive VALUES ('Kelimeler 1 - كلمات ١', 'Q_01'), ('Kelimeler 2 - كلمات ٢', 'Q_02');
CREATE TABLE S_C_Archive (titles TEXT, sections TEXT);
INSERT INTO S_C_Archive VALUES ('Telefonda - على الهاتف', 'S_C_01'), ('Otelde - في الفندق', 'S_C_02');
CREATE TABLE G_A_Archive (titles TEXT, sections TEXT);
INSERT INTO G_A_Archive VALUES ('Renkler - الألوان', 'G_A_01'), ('Hava durumu - حالة الطقس', 'G_A_02');

-- Sentence tables
CREATE TABLE A1_A_01 (turk TEXT, arab TEXT);
INSERT INTO A1_A_01 VALUES ('Merhaba!', 'مرحبا!'), ('Günaydın.', 'صباح الخير.'), ('Nasılsın?', 'كيف حالك؟');
CREATE TABLE A1_A_02 (turk TEXT, arab TEXT);
INSERT INTO A1_A_02 VALUES ('Benim adım Ali.', 'اسمي علي.'), ('Memnun oldum.', 'تشرفت بمعرفتك.'), ('Nerelisin?', 'من أين أنت؟');
CREATE TABLE A2_A_06 (turk TEXT, arab TEXT);
INSERT INTO A2_A_06 VALUES ('Bu ne kadar?', 'بكم هذا؟'), ('Çok pahalı.', 'هذا غالٍ جدًا.'), ('İndirim var mı?', 'هل يوجد تخفيض؟');
CREATE TABLE A2_A_07 (turk TEXT, arab TEXT);
INSERT INTO A2_A_07 VALUES ('Menüyü alabilir miyim?', 'هل يمكنني الحصول على قائمة الطعام؟'), ('Bir çay lütfen.', 'شاي واحد من فضلك.'), ('Hesap lütfen.', 'الحساب من فضلك.');
CREATE TABLE B1_A_01 (turk TEXT, arab TEXT);
INSERT INTO B1_A_01 VALUES ('Otobüs saat kaçta kalkıyor?', 'في أي ساعة تنطلق الحافلة؟'), ('Bir bilet almak istiyorum.', 'أريد أن أشتري تذكرة.'), ('Havalimanına nasıl gidebilirim?', 'كيف يمكنني الذهاب إلى المطار؟');
CREATE TABLE B1_A_02 (turk TEXT, arab TEXT);
INSERT INTO B1_A_02 VALUES ('Başım ağrıyor.', 'رأسي يؤلمني.'), ('Doktora gitmem lazım.', 'يجب أن أذهب إلى الطبيب.'), ('Eczane nerede?', 'أين الصيدلية؟');
CREATE TABLE B2_A_01 (turk TEXT, arab TEXT);
INSERT INTO B2_A_01 VALUES ('Yarın önemli bir toplantımız var.', 'لدينا غدًا اجتماع مهم.'), ('Bu projeyi cuma gününe kadar bitirmeliyiz.', 'يجب أن ننهي هذا المشروع حتى يوم الجمعة.'), ('Maaşım geçen ay arttı.', 'زاد راتبي الشهر الماضي.');
CREATE TABLE B2_A_02 (turk TEXT, arab TEXT);
INSERT INTO B2_A_02 VALUES ('Bence bu karar doğru değil.', 'في رأيي هذا القرار ليس صحيحًا.'), ('Sana tamamen katılıyorum.', 'أتفق معك تمامًا.'), ('Bu konuyu daha sonra konuşalım.', 'لنتحدث في هذا الموضوع لاحقًا.');
CREATE TABLE C1_A_01 (turk TEXT, arab TEXT);
INSERT INTO C1_A_01 VALUES ('Ekonomideki gelişmeler herkesi etkiliyor.', 'التطورات في الاقتصاد تؤثر على الجميع.'), ('Hükümet yeni bir yasa tasarısı hazırladı.', 'أعدت الحكومة مشروع قانون جديد.'), ('Seçim sonuçları yarın açıklanacak.', 'ستُعلن نتائج الانتخابات غدًا.');
CREATE TABLE C1_A_02 (turk TEXT, arab TEXT);
INSERT INTO C1_A_02 VALUES ('İklim değişikliği ciddi bir sorundur.', 'تغير المناخ مشكلة خطيرة.'), ('Geri dönüşüm alışkanlık haline gelmeli.', 'يجب أن تصبح إعادة التدوير عادة.'), ('Ormanları korumak hepimizin görevidir.', 'حماية الغابات واجبنا جميعًا.');
CREATE TABLE C2_A_01 (turk TEXT, arab TEXT);
INSERT INTO C2_A_01 VALUES ('Damlaya damlaya göl olur.', 'قطرة فوق قطرة تصبح بحيرة.'), ('Sakla samanı, gelir zamanı.', 'احفظ التبن، سيأتي وقته.'), ('Ak akçe kara gün içindir.', 'القرش الأبيض لليوم الأسود.');
CREATE TABLE C2_A_02 (turk TEXT, arab TEXT);
INSERT INTO C2_A_02 VALUES ('Etekleri zil çalıyor.', 'إنه في غاية السعادة.'), ('Gözden düştü.', 'فقد مكانته.'), ('Kulak asmadı.', 'لم يُعِر الأمر اهتمامًا.');
CREATE TABLE S_C_01 (turk TEXT, arab TEXT);
INSERT INTO S_C_01 VALUES ('Alo, kimsiniz?', 'ألو، من معي؟'), ('Ahmet Bey ile görüşebilir miyim?', 'هل يمكنني التحدث مع السيد أحمد؟'), ('Bir dakika bekleyin lütfen.', 'انتظر دقيقة من فضلك.');
CREATE TABLE S_C_02 (turk TEXT, arab TEXT);
INSERT INTO S_C_02 VALUES ('Rezervasyonum var.', 'لدي حجز.'), ('Kahvaltı saat kaçta?', 'في أي ساعة الفطور؟'), ('Odamın anahtarını kaybettim.', 'فقدت مفتاح غرفتي.');
CREATE TABLE G_A_01 (turk TEXT, arab TEXT);
INSERT INTO G_A_01 VALUES ('Gökyüzü mavi.', 'السماء زرقاء.'), ('Elma kırmızı.', 'التفاحة حمراء.'), ('Bu çanta siyah.', 'هذه الحقيبة سوداء.');
CREATE TABLE G_A_02 (turk TEXT, arab TEXT);
INSERT INTO G_A_02 VALUES ('Bugün hava çok sıcak.', 'الجو حار جدًا اليوم.'), ('Yarın yağmur yağacak.', 'ستمطر غدًا.'), ('Kışın kar yağar.', 'يتساقط الثلج في الشتاء.');

-- Book section: Turkish words of Arabic origin (turk_arab) with a sentence that uses them
CREATE TABLE Q_01 (turk TEXT, arab TEXT, turk_arab TEXT);
INSERT INTO Q_01 VALUES ('Bu kitap çok güzel.', 'هذا الكتاب جميل جدًا.', 'Kitap'), ('Kalemim masanın üstünde.', 'قلمي فوق الطاولة.', 'Kalem'), ('Saat kaç?', 'كم الساعة؟', 'Saat');
CREATE TABLE Q_02 (turk TEXT, arab TEXT, turk_arab TEXT);
INSERT INTO Q_02 VALUES ('Hayat güzel.', 'الحياة جميلة.', 'Hayat'), ('O iyi bir insan.', 'هو إنسان جيد.', 'İnsan'), ('Dünya çok büyük.', 'العالم كبير جدًا.', 'Dünya');

-- Grammar and stories, read by MSectionsDoubleActivity and NReedActivity
CREATE TABLE S_Grammar (titles TEXT, description TEXT);
INSERT INTO S_Grammar VALUES
('Ünlü uyumu - التوافق الصوتي', 'تتبع اللواحق في اللغة التركية حروف العلة في الكلمة. مثال: ev ← evde، okul ← okulda.'),
('Çoğul eki - لاحقة الجمع', 'يُصنع الجمع بإضافة -ler بعد e، i، ö، ü وبإضافة -lar بعد a، ı، o، u. مثال: göz ← gözler، masa ← masalar.');
CREATE TABLE S_Story (titles_ar TEXT, titles_tr TEXT, description_ar TEXT, description_tr TEXT);
INSERT INTO S_Story VALUES
('الثعلب والعنب', 'Tilki ve Üzüm',
 'رأى ثعلب جائع عنبًا في الكرم. حاول أن يصل إليه لكنه لم يستطع. وفي النهاية قال: «هذا العنب حامض على أي حال» ومضى.',
 'Aç bir tilki bağda üzüm gördü. Üzümlere uzandı ama yetişemedi. Sonunda "Bu üzümler zaten ekşi" dedi ve gitti.'),
('الراعي الكذاب', 'Yalancı Çoban',
 'صاح راعٍ بأهل القرية: «جاء الذئب!» فركضوا إليه، لكن لم يكن هناك ذئب. وفي يوم جاء الذئب حقًا، فلم يصدّقه أحد.',
 'Bir çoban köylülere "Kurt geldi!" diye bağırdı. Köylüler koştu ama kurt yoktu. Bir gün kurt gerçekten geldi, ama kimse çobana inanmadı.');

-- Every sentence table, for the widget, and the tables the sentence notifications draw from
CREATE TABLE All_Tables (titles TEXT, sections TEXT);
INSERT INTO All_Tables VALUES
('A1 - Selamlaşma', 'A1_A_01'), ('A1 - Tanışma', 'A1_A_02'), ('A2 - Alışveriş', 'A2_A_06'), ('A2 - Restoranda', 'A2_A_07'),
('B1 - Seyahat', 'B1_A_01'), ('B1 - Sağlık', 'B1_A_02'), ('B2 - İş hayatı', 'B2_A_01'), ('B2 - Fikirler', 'B2_A_02'),
('C1 - Haberler', 'C1_A_01'), ('C1 - Çevre', 'C1_A_02'), ('C2 - Atasözleri', 'C2_A_01'), ('C2 - Deyimler', 'C2_A_02'),
('Kitap - Kelimeler 1', 'Q_01'), ('Kitap - Kelimeler 2', 'Q_02'), ('Konuşma - Telefonda', 'S_C_01'), ('Konuşma - Otelde', 'S_C_02'),
('Karışık - Renkler', 'G_A_01'), ('Karışık - Hava durumu', 'G_A_02');
CREATE TABLE All_Tables_Notifications (sections TEXT);
INSERT INTO All_Tables_Notifications VALUES ('A1_A_01'), ('A1_A_02'), ('A2_A_07'), ('B1_A_01'), ('S_C_01'), ('G_A_01');
